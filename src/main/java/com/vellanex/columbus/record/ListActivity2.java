/*
 * Shows a saved questionnaire record read-only, rebuilding each question from JSON carried in the
 * launching Intent. onCreate picks the bean class by datatype and hands its content to init, which
 * parses it into parseJsonString and calls setData. setData inflates one segment per question,
 * stores that question's saved answer in the shared field listParam1, and then builds checkboxes
 * for type 3, radio buttons for type 2 or a text box for type 1; the option builders read
 * listParam1 to pre-check saved choices. Checked-state changes feed mAnswerMap and mAnswerMap4,
 * text answers feed mAnswerMap3, and submitData turns all three maps into one ListParam request.
 * Attachments become thumbnails that open PhotoViewActivity.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.GsonUtils;
import com.vellanex.columbus.bean.request.DataBeanParam;
import com.vellanex.columbus.bean.request.ListParam;
import com.vellanex.columbus.bean.request.ListParam1;
import com.vellanex.columbus.bean.request.ListParam2;
import com.vellanex.columbus.bean.response.ListResponse;
import com.vellanex.columbus.bean.response.ListResponse.ListResponse2;
import com.vellanex.columbus.bean.response.ListResponse.ListResponse3;
import com.vellanex.columbus.bean.response.ListResponse_two;
import com.vellanex.columbus.bean.response.MyRecordResponse;
import com.vellanex.columbus.bean.response.RecordFragmentResonse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.msg.PhotoViewActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ListActivity2 extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Activity reference used by listeners and callbacks; the local String named context in
	 * onCreate and init's parameter shadow it there.
	 */
	private Context context = this;
	/**
	 * Saved answer of the question that setData is currently building, or null; createCheckBox and
	 * getRadioGroup read it, so it must be set before they run for that question.
	 */
	private ListParam1 listParam1;
	private LinearLayout content, mainView,ly_photo;
	private int data_id;
	private int datatype;
	/**
	 * Radio choices keyed by question id, each value holding the chosen option id and its
	 * extra-text field; at most one entry per question.
	 */
	private HashMap<Integer, question> mAnswerMap = new HashMap<Integer, question>();
	/**
	 * Checkbox choices keyed by question id; every value is the same maplist object, not a list
	 * per question.
	 */
	private HashMap<Integer,List<question>>mAnswerMap4=new HashMap<Integer, List<question>>();
	/**
	 * Text answers keyed by the saved answer's id, which equals the question id because setData
	 * matches on it; only questions with a saved answer get an entry.
	 */
	private HashMap<Integer,question>mAnswerMap3=new HashMap<Integer, question>();
	/**
	 * Single list of checked checkbox options shared across all checkbox questions: checking
	 * option 7 in question 3 and option 9 in question 4 leaves both keys of mAnswerMap4 mapping to
	 * [7, 9].
	 */
	private List<question> maplist = new ArrayList<question>();
	/**
	 * When 5, setData adds a leading segment with the evaluation comment before the questions.
	 */
	private int type;
	private ListResponse_two parseJsonString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		String title = getIntent().getStringExtra("title");
		if (title != null && title.length() > 0)
			setTitle(title);
		else
			setTitle("列表");
		// Id defaults to 0 when absent; submitData sends it as paper_id.
		data_id = getIntent().getIntExtra("id", 0);
		datatype = getIntent().getIntExtra("datatype", 0);
		type = getIntent().getIntExtra("type", 0);
		String context;
		// datatype 2 carries a MyRecordResponse1 under "bean", any other value a
		// RecordFragmentResonse1; both expose the JSON in content.
		if (datatype == 2) {
			com.vellanex.columbus.bean.response.MyRecordResponse.MyRecordResponse1 bean = (MyRecordResponse.MyRecordResponse1) getIntent()
					.getSerializableExtra("bean");
			context = bean.content;
			init(context);
		} else {
			com.vellanex.columbus.bean.response.RecordFragmentResonse.RecordFragmentResonse1 bean = (RecordFragmentResonse.RecordFragmentResonse1) getIntent()
					.getSerializableExtra("bean");
			context = bean.content;
			init(context);
		}

	}

	private void init(String context) {
		mainView = (LinearLayout) findViewById(R.id.content);
		ly_photo=(LinearLayout) findViewById(R.id.ly_photo);
		Button submit = (Button) findViewById(R.id.submit);
		// The button is hidden, but its listener still routes to submitData.
		submit.setVisibility(View.GONE);
		
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitData();
			}
		});

		// 设置问题
		// 设置选项
		parseJsonString = (ListResponse_two) GsonUtils.parseJsonString(context,
				ListResponse_two.class);
		// Questions are rendered before attachments, so the question segments come first in
		// mainView.
		setData(parseJsonString.paper);
		if (parseJsonString.attachments != null && parseJsonString.attachments.size()>0) {
			setfujian(parseJsonString.attachments);
		} else {
			// Without attachments both the attachment title and its scroll container are hidden
			// rather than left empty.
			findViewById(R.id.ly_fujian_title).setVisibility(View.GONE);
			findViewById(R.id.hs_all_fujian).setVisibility(View.GONE);
		}
	}

	private void setfujian(List<DataBeanParam> attachments) {
		for (int i = 0; i < attachments.size(); i++) {
			final DataBeanParam dataBeanParam = attachments.get(i);
			// One thumbnail per attachment; the attachment is stored as the view tag so the shared
			// listener can read its full and thumbnail URLs on click.
			ImageView imageView = new ImageView(this);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DataBeanParam tag = (DataBeanParam) v.getTag();
					Intent intent = new Intent(context, PhotoViewActivity.class);
					intent.putExtra("url", tag.url);
					intent.putExtra("url_small", tag.thumbnail);
					context.startActivity(intent);
				}
			});
			imageView.setTag(dataBeanParam);
			// 20px right padding spaces consecutive thumbnails in the row.
			imageView.setPadding(0, 0, 20, 0);
			ImageLoader instance = ImageLoader.getInstance();
			instance.displayImage(dataBeanParam.thumbnail, imageView);
			ly_photo.addView(imageView);
		}
	}

	/**
	 * 请求数据
	 */
	@SuppressWarnings("unused")
	private void loadData() {
		String url = ServiceMap.GET_RECORD_INFO + "/" + data_id;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<ListResponse>(context) {

					@Override
					public void onRequestSuccess(ListResponse responseInfo) {
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
					}
				}, 1);
	}

	/**
	 * Running question number; it is only incremented per question, so the type-5 result segment
	 * is unnumbered and the first question shows "1.".
	 */
	private int xuhao;

	private void setData(com.vellanex.columbus.bean.response.ListResponse.ListResponse1 data) {
		if (type == 5) {
			String comment = parseJsonString.evaluation_conclusion.comment;
			View				segment = LayoutInflater.from(this).inflate(
							R.layout.investigation_fragment_segment, null);
					TextView title = (TextView) segment
							.findViewById(R.id.segment_title);
					
					title.setText("测试结果");
					content = (LinearLayout) segment
							.findViewById(R.id.segment_content);
					// Passing null options skips createEdtext's visibility switch, so this field
					// stays visible.
					EditText edtext = createEdtext(null, null);
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					ll.setMargins(0, 0, 20, 0);
					edtext.setLayoutParams(ll);
					edtext.setPadding(getResources().getDimensionPixelSize(
							R.dimen.checkbox_padding_left), getResources()
							.getDimensionPixelSize(
									R.dimen.checkbox_padding_top),
							getResources().getDimensionPixelSize(
									R.dimen.checkbox_padding_right),
							getResources().getDimensionPixelSize(
									R.dimen.checkbox_padding_btm));
					edtext.setEnabled(true);
					edtext.setText(comment);
					// TYPE_NULL keeps the soft keyboard from opening, so the comment is shown but
					// cannot be typed into even though the field is enabled.
					edtext.setInputType(InputType.TYPE_NULL);
					content.addView(edtext);
					mainView.addView(segment);
		}
		List<ListResponse2> list = data.questions;
		for (int x = 0; x < list.size(); x++) {
			View segment = LayoutInflater.from(this).inflate(
					R.layout.investigation_fragment_segment, null);
			ListResponse2 listResponse2 = list.get(x);
			// answers is searched afresh for every question; the first entry whose id equals the
			// question id wins.
			List<ListParam1> answers = parseJsonString.answers;
			// 找到与当前题目对应的答案，没有则为空
			listParam1 = null;
			for(int i=0;i<answers.size();i++){
				if(answers.get(i).id==listResponse2.id){
					listParam1 = answers.get(i);
					break;
				}
			}
			List<ListResponse3> options = listResponse2.options;
			TextView title = (TextView) segment.findViewById(R.id.segment_title);
			// Pre-increment numbers questions from 1, e.g. the third question reads "3.<title>".
			title.setText(++xuhao + "." + listResponse2.title);

			// content is overwritten for each segment and only points at the latest one.
			content = (LinearLayout) segment.findViewById(R.id.segment_content);

			// A type other than 1, 2 or 3 still adds its titled segment, just with no answer
			// views.
			if (listResponse2.type == 3) {
				LinearLayout linearLayout2 = getLinearLayout(options,
						listResponse2);
				content.addView(linearLayout2);
			} else if (listResponse2.type == 2) {
				RadioGroup linearLayout2 = getRadioGroup(options, listResponse2);
				content.addView(linearLayout2);
			} else if(listResponse2.type==1){
				EditText linearLayout2 = getLinearLayout2(options,listParam1);
				content.addView(linearLayout2);
			}
			mainView.addView(segment);
		}
	}

	/**
	 * Builds the read-only text answer box for a type-1 question, filled from the saved
	 * text_answer when one exists.
	 */
	private EditText getLinearLayout2(List<ListResponse3> options,
			ListParam1 listParam1) {
		EditText edtext = new EditText(this);
		edtext.setInputType(InputType.TYPE_NULL);
		if(listParam1!=null)
		edtext.setText(listParam1.text_answer);
		edtext.setEnabled(false);
		//包裹成question
		question q = new question();
		q.edtext=edtext;
		if(listParam1!=null)
		mAnswerMap3.put(listParam1.id,q);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setMargins(0, 0, 20, 0);
		edtext.setLayoutParams(ll);
		edtext.setMinLines(2);
		edtext.setBackground(getResources()
				.getDrawable(R.drawable.shape_input_bg));
		edtext.setPadding(getResources().getDimensionPixelSize(
				R.dimen.checkbox_padding_left),
				getResources().getDimensionPixelSize(
						R.dimen.checkbox_padding_top),
				getResources().getDimensionPixelSize(
						R.dimen.checkbox_padding_right),
				getResources().getDimensionPixelSize(
						R.dimen.checkbox_padding_btm));
		edtext.setGravity(Gravity.TOP | Gravity.LEFT);
		return edtext;
	}

	private LinearLayout getLinearLayout(List<ListResponse3> options,
			ListResponse2 listResponse2) {
		// Each option adds its checkbox followed by that option's extra-text field, so the field
		// sits directly under its box.
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < options.size(); i++) {
			ListResponse3 listResponse3 = options.get(i);
			CheckBox createCheckBox = createCheckBox(i, listResponse3.id,
					listResponse3, listResponse2);
			AnswerItem object = (AnswerItem) createCheckBox.getTag();
			EditText edtext = object.questionId.edtext;
			ll.addView(createCheckBox);
			ll.addView(edtext);
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the option column take the spare width of the wrapper it is added to.
		layoutParams.weight = 1;
		ll.setLayoutParams(layoutParams);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.addView(ll);

		return linearLayout;
	}

	/**
	 * Returns a non-editable text field with the checkbox padding; with an option it is visible
	 * only when the option's text_expand flag is nonzero, without one it stays visible.
	 */
	private EditText createEdtext(ListResponse3 listResponse3,
			ListResponse2 listResponse2) {
		EditText edtext = new EditText(context);
		edtext.setInputType(InputType.TYPE_NULL);
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		edtext.setLayoutParams(layoutParams);
		edtext.setPadding(getResources().getDimensionPixelSize(
				R.dimen.checkbox_padding_left),
				getResources().getDimensionPixelSize(
						R.dimen.checkbox_padding_top),
				getResources().getDimensionPixelSize(
						R.dimen.checkbox_padding_right),
				getResources().getDimensionPixelSize(
						R.dimen.checkbox_padding_btm));

		if (listResponse3 != null) {
			if (listResponse3.text_expand == 0) {
				edtext.setVisibility(View.GONE);
			} else {
				edtext.setVisibility(View.VISIBLE);
			}
		}
		return edtext;
	}

	/**
	 * Creates one checkbox for an option and its extra-text field, pre-checked with the saved text
	 * when listParam1 lists the option id.
	 */
	private CheckBox createCheckBox(int i, int id, ListResponse3 three,
			ListResponse2 two) {
		CheckBox cb = new CheckBox(this);
		EditText edtext = createEdtext(three, two);
		if (listParam1 != null && listParam1.options != null) {
			for (int j = 0; j < listParam1.options.size(); j++) {
				ListParam2 listParam2 = listParam1.options.get(j);
				if (listParam2.id == id) {
					// setChecked runs before the listener is attached further down, so pre-checked
					// saved options do not reach maplist through onCheckedChanged.
					cb.setChecked(true);
					edtext.setText(listParam2.text_expand);
					break;
				}
			}
		}
		edtext.setEnabled(false);
		AnswerItem item = new AnswerItem();
		question q = new question();
		q.questionId = id;
		q.edtext = edtext;
		// The tag keeps the question id in answerId and the option id in the inner question, which
		// is what onCheckedChanged reads.
		item.answerId = two.id;
		item.questionId = q;
		cb.setTag(item);
		cb.setTextColor(Color.BLACK);
		cb.setText(three.title);
		cb.setOnCheckedChangeListener(this);
		// Non-clickable so the user cannot change the shown answer by tapping.
		cb.setClickable(false);
		cb.setButtonDrawable(R.drawable.checkbox_selector3);
		cb.setPadding(getResources().getDimensionPixelSize(
				R.dimen.checkbox_padding_left),
				getResources().getDimensionPixelSize(
						R.dimen.checkbox_padding_top),
				getResources().getDimensionPixelSize(
						R.dimen.checkbox_padding_right),
				getResources().getDimensionPixelSize(
						R.dimen.checkbox_padding_btm));
		return cb;
	}

	/**
	 * Same as the checkbox path but for single-choice questions: one radio and its extra-text
	 * field per option, all inside one RadioGroup.
	 */
	private RadioGroup getRadioGroup(List<ListResponse3> second,
			ListResponse2 two) {
		RadioGroup radioGroup = new RadioGroup(this);
		radioGroup.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < second.size(); i++) {
			ListResponse3 three = second.get(i);
			RadioButton radio = new RadioButton(this);
			EditText edtext = createEdtext(three, two);
			if (listParam1 != null && listParam1.options != null) {
				for (int j = 0; j < listParam1.options.size(); j++) {
					ListParam2 listParam2 = listParam1.options.get(j);
					if (listParam2.id == three.id) {
						// As with checkboxes, this runs before the listener is set, so it does not
						// fill mAnswerMap.
						radio.setChecked(true);
						edtext.setText(listParam2.text_expand);
						break;
					}
				}
			}

			edtext.setEnabled(false);
			AnswerItem item = new AnswerItem();
			question q = new question();
			q.questionId = three.id;
			q.edtext = edtext;
			item.answerId = two.id;
			item.questionId = q;
			radio.setTag(item);
			radio.setText(three.title);
			radio.setTextSize(15f);
			radio.setTextColor(Color.BLACK);
			radio.setOnCheckedChangeListener(this);
			radio.setClickable(false);
			radio.setButtonDrawable(R.drawable.checkbox_selector);
			radio.setPadding(getResources().getDimensionPixelSize(
					R.dimen.checkbox_padding_left),
					getResources().getDimensionPixelSize(
							R.dimen.checkbox_padding_top),
					getResources().getDimensionPixelSize(
							R.dimen.checkbox_padding_right),
					getResources().getDimensionPixelSize(
							R.dimen.checkbox_padding_btm));

			radioGroup.addView(radio);
			// Adding the text fields into the RadioGroup keeps each one under its radio button.
			radioGroup.addView(edtext);
		}
		return radioGroup;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every button this activity listens to is tagged with an AnswerItem by createCheckBox or
		// getRadioGroup.
		AnswerItem item = (AnswerItem) buttonView.getTag();
		Integer answerId = item.answerId;
		question questionId = item.questionId;
		// value is an int boxed into an Integer, so it is never null and both branches below store
		// the same entry.
		Integer value = questionId.questionId;

		if (buttonView instanceof RadioButton) {
			// Unchecking a radio stores nothing; the newly checked radio of the same question
			// overwrites the entry under that question id.
			if (isChecked) {
				if (value != null) {
					mAnswerMap.remove(answerId);
					mAnswerMap.put(answerId, questionId);
				} else {
					mAnswerMap.put(answerId, questionId);
				}
			}
		} else if (buttonView instanceof CheckBox) {
			if (isChecked) {
				// Checking the same box twice appends it twice; unchecking removes one occurrence.
				maplist.add(questionId);
				// The key is registered on check but not removed on uncheck, so a question whose
				// boxes are all unchecked still maps to the shared list.
				mAnswerMap4.put(answerId, maplist);
			} else {
				if (maplist.contains(questionId)) {
					maplist.remove(questionId);
				}
			}
		}
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}

	/**
	 * Builds one ListParam1 per answered question from the three maps, in the order radio,
	 * checkbox, text, then posts it together with the customer and paper ids.
	 */
	private void submitData() {

        List<ListParam1> answers = new ArrayList<ListParam1>();

        ListParam listParam =new ListParam();
        String url = ServiceMap.SUBMIT_LIANGBIAO;

        Set<Integer> keySet = mAnswerMap.keySet();
        Set<Integer> keySet3 = mAnswerMap3.keySet();
        Set<Integer> keySet4 = mAnswerMap4.keySet();

        for(Integer key : keySet){
            List<ListParam2> options = new ArrayList<ListParam2>();

            question questionId = mAnswerMap.get(key);
            EditText edtext = questionId.edtext;
            int questionId1 = questionId.questionId;
            ListParam1 param1 = new ListParam1();
            param1.id = key;

            ListParam2 param2 = new ListParam2();
            param2.id = questionId1;
            // Extra text is sent only for options whose field is visible, i.e. whose text_expand
            // flag was nonzero; otherwise text_expand is left unset.
            if(edtext.getVisibility()== View.VISIBLE){
                param2.text_expand = edtext.getText().toString();
            }

            options.add(param2);
            param1.options = options;
            answers.add(param1);

        }

        for(Integer key : keySet4){
            List<ListParam2> options = new ArrayList<ListParam2>();
            ListParam1 param1 = new ListParam1();
            param1.id = key;

            List<question> list = mAnswerMap4.get(key);
            // Each checked option in the question's list becomes one ListParam2; with the shared
            // maplist this is every checked option on the page.
            for(int i=0; i<list.size(); i++){
                ListParam2 param2 = new ListParam2();
                question questionId = list.get(i);
                EditText edtext = questionId.edtext;

                int questionId1 = questionId.questionId;
                param2.id = questionId1;
                if(edtext.getVisibility()== View.VISIBLE){
                    param2.text_expand = edtext.getText().toString();
                }
                options.add(param2);
            }
            param1.options = options;
            answers.add(param1);
        }

        for(Integer key : keySet3){
            List<ListParam2> options = new ArrayList<ListParam2>();
            question questionId = mAnswerMap3.get(key);
            EditText edtext = questionId.edtext;
            int questionId1 = questionId.questionId;
            ListParam1 param1 = new ListParam1();
            param1.id = key;
            // Text answers carry their text on ListParam1 and a single empty ListParam2 as
            // options.
            param1.text_answer=edtext.getText().toString();

            ListParam2 param2 = new ListParam2();

            options.add(param2);
            param1.options = options;
            answers.add(param1);

        }

        listParam.answers=answers;

        // The current customer id fills both creator_id and belonger_id.
        listParam.creator_id = GlobalUtils.getInstance().getCustomerid();
        listParam.belonger_id = GlobalUtils.getInstance().getCustomerid();
        listParam.paper_id = data_id;


        TaskManager.getInstance().startRequest(url, listParam,
                new BaseRequestCallBack<Response>(context) {

                    @Override
                    public void onRequestSuccess(Response responseInfo) {
                        // Success needs both a non-null data and msg equal to "success"; data is
                        // then shown as the toast and the screen closes.
                        if (responseInfo != null && responseInfo.data != null &&
                                responseInfo.msg.equals("success")) {
                            Toast.makeText(context, responseInfo.data, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Any other reply shows the server's msg and keeps the screen open.
                            Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onRequestFailure(HttpException error, String msg) {
                        // Every transport failure shows the same fixed message regardless of error
                        // or msg.
                        Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
                    }
                }, 1);

	}


	/**
	 * Pairs an option's extra-text field with the option id (questionId); for text answers the id
	 * stays 0.
	 */
	private class question {
		public EditText edtext;
		public int questionId;
	}

	/**
	 * answerId holds the question id, questionId the chosen option wrapped with its text field.
	 */
	private class AnswerItem {
		public int answerId;
		public question questionId;
	}
}
