/*
 * Shows a questionnaire loaded from the server by the "id" intent extra, lets the user answer it
 * and attach photos, then posts the answers and attachments in one request. setData builds one
 * segment per question: checkboxes for type 3, a radio group for type 2 and a free-text field for
 * type 1, each option paired with an optional note field. The shared onCheckedChanged listener
 * records choices into mAnswerMap (single choice) and mAnswerMap4 (multiple choice), while text
 * fields are registered in mAnswerMap3 as they are built. Photos from the camera or gallery are
 * uploaded as soon as they arrive, and each successful upload is added to paramList. submitData
 * then reads all three maps and paramList, so it only sends uploads that have already finished.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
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
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.ImageUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.bean.request.DataBeanParam;
import com.vellanex.columbus.bean.request.ListParam;
import com.vellanex.columbus.bean.request.ListParam1;
import com.vellanex.columbus.bean.request.ListParam2;
import com.vellanex.columbus.bean.request.PostPhotoParam;
import com.vellanex.columbus.bean.response.ListResponse;
import com.vellanex.columbus.bean.response.PhotoParamResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Every checkbox and radio button it creates uses this activity as its checked-change listener, so
 * onCheckedChanged tells them apart by widget class and by the AnswerItem stored in the tag.
 */
public class ListActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Used by the inflaters, toasts and request callbacks; the anonymous callbacks capture it
     * instead of the outer this.
     */
    private Context context = this;
    private LinearLayout mainView;
    /**
     * The "id" extra, defaulting to 0; it forms the load URL and is sent back as paper_id on
     * submit.
     */
    private int data_id;
    /**
     * Single-choice answers: question id to the holder of the option currently chosen, so each
     * question has at most one entry.
     */
    private HashMap<Integer, question> mAnswerMap = new HashMap<Integer, question>();
    /**
     * Multiple-choice answers: question id to the holders of every option checked so far.
     */
    private HashMap<Integer, List<question>> mAnswerMap4 = new HashMap<Integer, List<question>>();
    /**
     * Free-text answers: question id to the holder of its EditText, filled while the view is
     * built, so every text question is sent even if left empty.
     */
    private HashMap<Integer, question> mAnswerMap3 = new HashMap<Integer, question>();
    private LinearLayout ly_photo, content;
    private RelativeLayout loading;
    /**
     * Target file of the camera capture; it is saved in onSaveInstanceState and restored in
     * onCreate, because the activity may be recreated while the camera app is in front.
     */
    private String image_path;
    private ImageView iv_add_photo;
    /**
     * Running number put before each title; it is raised before use, so the first question shows
     * as 1.
     */
    private int xuhao = 0;
    /**
     * Attachments whose upload succeeded, sent as attachments on submit in upload order.
     */
    private List<DataBeanParam> paramList = new ArrayList<DataBeanParam>();
    /**
     * The "type" extra, defaulting to 0; it is copied into each attachment, and the value 5 makes
     * submit show the server text in a popup instead of a toast.
     */
    private int type;
    /**
     * Passed through unchanged to the submission.
     */
    private String navpath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        String title = getIntent().getStringExtra("title");
        // A missing or empty "title" extra falls back to the default title string.
        if (title != null && title.length() > 0) {
            setTitle(title);
        } else {
            setTitle("列表");
        }
        data_id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        navpath=getIntent().getStringExtra("navpath");
        if (savedInstanceState != null) {
            image_path = savedInstanceState.getString("image_path");
        }
        // init must run first, because setData adds segments to mainView, which init looks up.
        init();
        loadData();
    }

    private void init() {
        mainView = (LinearLayout) findViewById(R.id.content);
        ly_photo = (LinearLayout) findViewById(R.id.ly_photo);
        loading = (RelativeLayout) findViewById(R.id.loading);
        iv_add_photo = (ImageView) findViewById(R.id.iv_add_photo);
        // The add-photo icon is forced visible here; its measured size later sets the thumbnail
        // scale.
        iv_add_photo.setVisibility(View.VISIBLE);
        iv_add_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addEnclosure();
            }
        });

        Button submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitData();
            }
        });
    }

    /**
     * Builds the attach-photo popup with three rows: camera, gallery and cancel; each row
     * dismisses the popup after starting its action.
     */
    private void addEnclosure() {
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_add_photo, null);
        LinearLayout ly_paizhao = (LinearLayout) popView.findViewById(R.id.ly_paizhao);
        LinearLayout ly_xiangce = (LinearLayout) popView.findViewById(R.id.ly_xiangce);
        LinearLayout ly_quxiao = (LinearLayout) popView.findViewById(R.id.ly_quxiao);
        final MyPopupwindow popupwindow = new MyPopupwindow(popView, null);
        final PopupWindow popupWindow = popupwindow.getInstance();
        ly_paizhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photograph();
                popupWindow.dismiss();
            }
        });
        ly_xiangce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photo();
                popupWindow.dismiss();
            }
        });
        ly_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The dismiss listener is empty, so dismissing has no side effect on the activity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        // Tapping the popup's own background, outside the three rows, also dismisses it.
        popView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Request code 2 marks a gallery pick in onActivityResult.
     */
    private void photo() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    private void photograph() {
        // The capture goes into the DCIM folder of external storage, named from a yyMMdd_hhmmss
        // timestamp plus a random double below 100, so the name contains an extra dot, e.g.
        // ..._37.52...jpg.
        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        DateFormat df = new DateFormat();
        String temName = df.format("yyMMdd_hhmmss", System.currentTimeMillis()) + "_" + (Math.random() * 100) + ".jpg";
        // Stored before launching, because the camera result intent is not read and
        // onActivityResult with code 3 needs this path.
        image_path = path + File.separator + temName;
        File file = new File(image_path);
        // Removes any file with the same name so the camera writes a new one.
        if (file.exists()) {
            file.delete();
        }
        Uri u = Uri.fromFile(file);
        // With EXTRA_OUTPUT the full-size photo is written to this file; request code 3 marks a
        // camera capture.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        startActivityForResult(intent, 3);
    }

    /**
     * Fetches the questionnaire from LIANGBIAO_DATA followed by the id and hands the payload to
     * setData on success.
     */
    private void loadData() {
        String url = ServiceMap.LIANGBIAO_DATA + "/" + data_id;
        TaskManager
                .getInstance()
                .startRequest(
                        url,
                        null,
                        new BaseRequestCallBack<ListResponse>(
                                context) {

                            @Override
                            public void onRequestSuccess(ListResponse responseInfo) {
                                setData(responseInfo.data);
                            }

                            // A failed load shows a message, and the screen shows no questions.
                            @Override
                            public void onRequestFailure(
                                    HttpException error,
                                    String msg) {
                                Toast.makeText(context, "网络连接超时",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }, 1);
    }

    /**
     * Walks the questions in server order, inflating one segment each and choosing the widget by
     * type; any type other than 1, 2 or 3 shows a numbered title with no input.
     */
    private void setData(ListResponse.ListResponse1 data) {
        List<ListResponse.ListResponse2> questions = data.questions;
        for (int x = 0; x < questions.size(); x++) {
            View segmentView = LayoutInflater.from(this).inflate(R.layout.investigation_fragment_segment, null);
            ListResponse.ListResponse2 result = questions.get(x);
            List<ListResponse.ListResponse3> options = result.options;
            TextView segment_title = ((TextView) segmentView.findViewById(R.id.segment_title));
            xuhao = xuhao + 1;
            segment_title.setText(xuhao + "." + result.title);
            // Reassigned for every question, so after the loop it points at the last segment's
            // content area.
            content = (LinearLayout) segmentView.findViewById(R.id.segment_content);
            if (result.type == 3) {//多选
                content.addView(getLinearLayout(options, result));
            } else if (result.type == 2) {//单选
                content.addView(getRadioGroup(options, result));
            } else if (result.type == 1) {//文本
                content.addView(getLinearLayout2(options, result));
            }
            mainView.addView(segmentView);
        }
    }

    /**
     * Builds the text answer field: a full-width, top-left aligned box of at least two lines,
     * registered in mAnswerMap3 under the question id with the holder's questionId left at 0.
     */
    private EditText getLinearLayout2(
            List<ListResponse.ListResponse3> options, ListResponse.ListResponse2 result) {
        EditText edt = new EditText(ListActivity.this);
        question qs = new question();
        qs.edtext = edt;
        mAnswerMap3.put(result.id, qs);
        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parameter.setMargins(0, 0, 20, 0);
        edt.setLayoutParams(parameter);
        edt.setBackground(getResources().getDrawable(R.drawable.shape_input_bg));
        edt.setMinLines(2);
        edt.setPadding(getResources().getDimensionPixelSize(R.dimen.checkbox_padding_left),
                getResources().getDimensionPixelSize(R.dimen.checkbox_padding_top), getResources()
                        .getDimensionPixelSize(R.dimen.checkbox_padding_right),
                getResources().getDimensionPixelSize(R.dimen.checkbox_padding_btm));
        edt.setGravity(Gravity.TOP | Gravity.LEFT);
        return edt;
    }

    /**
     * Builds a vertical column holding each checkbox followed directly by its note field, then
     * wraps it in a plain LinearLayout; the column has weight 1 inside that wrapper.
     */
    private LinearLayout getLinearLayout(
            List<ListResponse.ListResponse3> options, ListResponse.ListResponse2 result) {

        LinearLayout linearLayout = new LinearLayout(ListActivity.this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < options.size(); i++) {
            ListResponse.ListResponse3 option = options.get(i);
            CheckBox checkBox = createCheckBox(i, option.id, option, result);
            // The note field is created inside createCheckBox and reached only through the tag,
            // which keeps each checkbox and its note field together.
            AnswerItem item = (AnswerItem) checkBox.getTag();
            EditText edtext = item.questionId.edtext;
            linearLayout.addView(checkBox);
            linearLayout.addView(edtext);
        }
        LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        parameter.weight = 1;
        linearLayout.setLayoutParams(parameter);
        LinearLayout ly = new LinearLayout(ListActivity.this);
        ly.addView(linearLayout);
        return ly;
    }

    /**
     * Builds an option's note field; it is visible only when the option's text_expand is nonzero,
     * and submit reads text only from visible fields, so hidden ones never add text.
     */
    private EditText createEdtext(ListResponse.ListResponse3 option, ListResponse.ListResponse2 result) {
        EditText editText = new EditText(context);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        editText.setLayoutParams(params);
        editText.setHint("内容备注");
        editText.setPadding(getResources().getDimensionPixelSize(R.dimen.checkbox_padding_left),
                getResources().getDimensionPixelSize(R.dimen.checkbox_padding_top), getResources()
                        .getDimensionPixelSize(R.dimen.checkbox_padding_right),
                getResources().getDimensionPixelSize(R.dimen.checkbox_padding_btm));
        if (option.text_expand == 0) {
            editText.setVisibility(View.GONE);
        } else {
            editText.setVisibility(View.VISIBLE);
        }
        return editText;
    }

    /**
     * The tag links the widget to its data: answerId holds the question id (result.id) and the
     * question holder carries the option id and the note field.
     */
    private CheckBox createCheckBox(int i, int id, ListResponse.ListResponse3 option,
                                    ListResponse.ListResponse2 result) {
        CheckBox checkBox = new CheckBox(ListActivity.this);
        EditText edt = createEdtext(option, result);
        AnswerItem item = new AnswerItem();
        question qs = new question();
        qs.questionId = id;
        qs.edtext = edt;
        item.answerId = result.id;
        item.questionId = qs;
        checkBox.setTag(item);
        checkBox.setTextColor(Color.BLACK);
        checkBox.setText(option.title);
        checkBox.setOnCheckedChangeListener(this);
        checkBox.setButtonDrawable(R.drawable.checkbox_selector3);
        checkBox.setPadding(getResources()
                .getDimensionPixelSize(R.dimen.checkbox_padding_left), getResources()
                .getDimensionPixelSize(R.dimen.checkbox_padding_top), getResources()
                .getDimensionPixelSize(R.dimen.checkbox_padding_right), getResources()
                .getDimensionPixelSize(R.dimen.checkbox_padding_btm));
        return checkBox;
    }

    /**
     * Same pairing as the checkbox column, but the note fields are added as children of the
     * RadioGroup so each sits under its option; the group's one-choice rule still covers only the
     * RadioButton children.
     */
    private RadioGroup getRadioGroup(List<ListResponse.ListResponse3> options, ListResponse.ListResponse2 result) {
        RadioGroup radioGroup = new RadioGroup(ListActivity.this);
        radioGroup.setOrientation(RadioGroup.VERTICAL);
        for (int i = 0; i < options.size(); i++) {
            ListResponse.ListResponse3 option = options.get(i);
            RadioButton radioButton = new RadioButton(ListActivity.this);
            EditText edt = createEdtext(option, result);
            AnswerItem item = new AnswerItem();
            question qs = new question();
            qs.questionId = option.id;
            qs.edtext = edt;
            item.answerId = result.id;
            item.questionId = qs;
            radioButton.setTag(item);
            radioButton.setText(option.title);
            radioButton.setTextSize(15);
            radioButton.setTextColor(Color.BLACK);
            radioButton.setOnCheckedChangeListener(this);
            radioButton.setButtonDrawable(R.drawable.checkbox_selector);
            radioButton.setPadding(getResources()
                    .getDimensionPixelSize(
                            R.dimen.checkbox_padding_left), getResources()
                    .getDimensionPixelSize(
                            R.dimen.checkbox_padding_top), getResources()
                    .getDimensionPixelSize(
                            R.dimen.checkbox_padding_right), getResources()
                    .getDimensionPixelSize(
                            R.dimen.checkbox_padding_btm));
            radioGroup.addView(radioButton);
            radioGroup.addView(edt);
        }

        return radioGroup;
    }

    /**
     * Counts check events and seeds the answered count in submitData: a checkbox adds 1 on check
     * and subtracts 1 on uncheck, a radio button adds 1 on each check.
     */
    int ischeck = 0;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag was set in createCheckBox or getRadioGroup, so answerId is the question id and
        // qs is the option holder.
        AnswerItem item = (AnswerItem) buttonView.getTag();
        Integer answerId = (Integer) item.answerId;
        question qs = item.questionId;
        Integer questionId = (Integer) qs.questionId;
        if (buttonView instanceof RadioButton) {
            if (isChecked) {
                if (questionId != null) {
                    // Both branches end with this option stored under the question id, so the last
                    // radio button checked in a group is the one submitted.
                    mAnswerMap.remove(answerId);
                    mAnswerMap.put(answerId, qs);
                } else {
                    mAnswerMap.put(answerId, qs);
                }
                // Only checks are counted for radio buttons: choosing A and then B in one question
                // raises the count from 0 to 2, and the uncheck of A does not lower it.
                ischeck = ischeck + 1;
            }
        } else if (buttonView instanceof CheckBox) {
            // each multiple-choice question keeps its own list of checked options
            List<question> maplist = mAnswerMap4.get(answerId);
            if (isChecked) {
                ischeck = ischeck + 1;
                if (maplist == null) {
                    maplist = new ArrayList<question>();
                    mAnswerMap4.put(answerId, maplist);
                }
                // The holder is the same object on every event for this checkbox, and question has
                // no equals of its own, so contains and remove below match it by identity.
                maplist.add(qs);
            } else {
                ischeck = ischeck - 1;
                // Unchecking the last option leaves an empty list in the map, so that question is
                // still sent, with no options.
                if (maplist != null && maplist.contains(qs))
                    maplist.remove(qs);
            }
        }
    }

    /**
     * Assembles the submission in a fixed order: single-choice answers, then multiple-choice, then
     * text; answered starts from ischeck and gains 1 per non-empty text answer.
     */
    private void submitData() {
        List<ListParam1> answers = new ArrayList<ListParam1>();
        ListParam lp = new ListParam();
        String url = ServiceMap.SUBMIT_LIANGBIAO;
        Set<Integer> keys = mAnswerMap.keySet();
        Set<Integer> keys3 = mAnswerMap3.keySet();
        Set<Integer> keys4 = mAnswerMap4.keySet();
        int answered = ischeck;
        for (Integer id : keys) {
            List<ListParam2> options = new ArrayList<ListParam2>();
            question qs = mAnswerMap.get(id);
            EditText edtext = qs.edtext;
            // questionId here is the chosen option's id, which becomes the option id sent to the
            // server.
            int value = qs.questionId;
            ListParam1 lpa1 = new ListParam1();
            lpa1.id = id;
            ListParam2 opt = new ListParam2();
            opt.id = value;
            // Note text is sent only for options whose note field is visible, that is, options
            // with nonzero text_expand.
            if (edtext.getVisibility() == View.VISIBLE) {
                opt.text_expand = edtext.getText().toString();
            }
            options.add(opt);
            lpa1.options = options;
            answers.add(lpa1);
        }
        for (Integer id4 : keys4) {
            List<ListParam2> options = new ArrayList<ListParam2>();
            ListParam1 lpa14 = new ListParam1();
            lpa14.id = id4;
            List<question> list = mAnswerMap4.get(id4);
            // One ListParam2 per checked option, in the order they were checked; for example,
            // checking options 7 then 3 sends ids 7, 3.
            for (int x = 0; x < list.size(); x++) {
                ListParam2 opt4 = new ListParam2();
                question qs4 = list.get(x);
                EditText edtext4 = qs4.edtext;
                int value4 = qs4.questionId;
                opt4.id = value4;
                if (edtext4.getVisibility() == View.VISIBLE) {
                    opt4.text_expand = edtext4.getText().toString();
                }
                options.add(opt4);
            }
            lpa14.options = options;
            answers.add(lpa14);
        }
        for (Integer id3 : keys3) {
            List<ListParam2> options = new ArrayList<ListParam2>();
            question qs3 = mAnswerMap3.get(id3);
            EditText edtext3 = qs3.edtext;
            int value3 = qs3.questionId;
            ListParam1 lpa13 = new ListParam1();
            lpa13.id = id3;
            // A text answer is sent as text_answer together with a single blank ListParam2 option;
            // toString never returns null, so only the length check matters below.
            String strA = edtext3.getText().toString();
            lpa13.text_answer = strA;
            if (strA != null && strA.length() > 0) {
                answered = answered + 1;
            }
            ListParam2 opt3 = new ListParam2();
            options.add(opt3);
            lpa13.options = options;
            answers.add(lpa13);
        }
        // The text loop above has already raised the count for every non-empty text answer, so text
        // alone is enough to pass this check.
        if (answered <= 0) {
            Toast.makeText(context, "请答题", Toast.LENGTH_SHORT).show();
        } else {
            lp.answers = answers;
            // Creator and belonger are both set to the same customer id from GlobalUtils.
            lp.creator_id = GlobalUtils.getInstance().getCustomerid();
            lp.belonger_id = GlobalUtils.getInstance().getCustomerid();
            lp.paper_id = data_id;
            // Only photos whose upload has already succeeded are in paramList at this point;
            // uploads still running are left out.
            lp.attachments = paramList;
            lp.navpath=navpath;
            TaskManager
                    .getInstance()
                    .startRequest(
                            url,
                            lp,
                            new BaseRequestCallBack<Response>(
                                    context) {

                                @Override
                                public void onRequestSuccess(Response responseInfo) {
                                    // Success needs a non-null response, non-null data and result
                                    // equal to "success"; any other response closes the screen and
                                    // shows the server message.
                                    if (responseInfo != null && responseInfo.data != null && responseInfo.result.equals("success")) {
                                    }else {
                                        finish();
                                        Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // For type 5 the screen stays open behind a popup showing the
                                    // returned text; otherwise the text is toasted and the screen
                                    // closes.
                                    if (type == 5) {
                                        showPop(responseInfo.data);
                                    } else {
                                        Toast.makeText(context, responseInfo.data,
                                                Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }

                                @Override
                                public void onRequestFailure(
                                        HttpException error,
                                        String msg) {
                                    Toast.makeText(context, "网络连接超时",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }, 1);
        }
    }

    /**
     * Inflates the result popup, shows the server text in it, and makes a tap anywhere on it close
     * both the popup and the activity.
     */
    private void showPop(String data) {
        LayoutInflater inflaterDl = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// 调用系统服务 新建一个布局打气筒
        ViewGroup add_coupon = (ViewGroup) inflaterDl
                .inflate(R.layout.pop_list_activity, null, true);
        TextView tv_result = (TextView) add_coupon
                .findViewById(R.id.tv_result);
        tv_result.setText(data);
        final MyPopupwindow popupwindow = new MyPopupwindow(add_coupon, null);
        final PopupWindow popupWindow = popupwindow.getInstance();
        add_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                popupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery pick: the content Uri is turned into a file path by ImageUtils, then shown and
        // uploaded; the loading overlay stays up until the upload callback hides it.
        if (requestCode == 2) {
            loading.setVisibility(View.VISIBLE);
            if (data != null && data.getData() != null) {
                Uri selectedImage = data.getData();
                String file = ImageUtils.getAbsoluteImagePath(this, selectedImage);
                showThumbnail(file);
            } else {
                loading.setVisibility(View.GONE);
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 3) {
            loading.setVisibility(View.VISIBLE);
            // Any other result counts as a cancelled capture.
            if (resultCode == RESULT_OK) {
                showThumbnail(image_path);
            } else {
                loading.setVisibility(View.GONE);
                Toast.makeText(this, "取消拍照", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the image bounds, the second decodes with a
     * sample size taken from the smaller of the two size ratios to the add-photo icon.
     */
    private void showThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: a 4000x3000 photo and a 100x100 icon give hScale 40 and vScale 30, so
        // inSampleSize is 30; Math.max keeps the factor at least 1 for images smaller than the
        // icon.
        int hScale = Math.max(1, options.outWidth / iv_add_photo.getWidth());
        int vScale = Math.max(1, options.outHeight / iv_add_photo.getHeight());
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.min(hScale, vScale);
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        ImageView imageView = new ImageView(this);
        imageView.setPadding(0, 0, 20, 0);
        imageView.setImageBitmap(bmp);
        // The thumbnail is added before the upload starts and stays whatever the upload's outcome.
        ly_photo.addView(imageView);
        sendPhoto(new File(path));
    }
    /**
     * Uploads one file to SEND_PHOTO; on success it records the original and thumbnail URLs in
     * paramList, and both outcomes hide the loading overlay.
     */
    private void sendPhoto(File mfile) {
        String url=ServiceMap.SEND_PHOTO;
        PostPhotoParam photoParam=new PostPhotoParam();
        photoParam.file = mfile;
        TaskManager
                .getInstance()
                .startPhotoPost(url, photoParam,
                        new BaseRequestCallBack<PhotoParamResponse>(
                                context) {
                            @Override
                            public void onRequestSuccess(
                                    PhotoParamResponse responseInfo) {
                                if (responseInfo != null && responseInfo.data != null && responseInfo.result.equals("success")) {
                                    DataBeanParam dbp = new DataBeanParam();
                                    // The attachment takes the activity's type extra, not a type
                                    // of its own.
                                    dbp.type = type;
                                    dbp.url = responseInfo.data.original;
                                    dbp.thumbnail = responseInfo.data.thumbnail;
                                    paramList.add(dbp);
                                }else {
                                    Toast.makeText(context, responseInfo.msg,
                                            Toast.LENGTH_SHORT).show();
                                }
                                loading.setVisibility(View.GONE);
                            }

                            @Override
                            public void onRequestFailure(
                                    HttpException error, String msg) {
                                loading.setVisibility(View.GONE);
                                Toast.makeText(context, "网络连接超时",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }, 2);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending capture path across recreation; onCreate reads it back under the same
        // key.
        outState.putString("image_path", image_path);
    }

    @Override
    protected void leftBtnClicked() {
        // The left title-bar button closes the screen without submitting or asking.
        finish();
    }

    @Override
    protected void rightBtnClicked() {
    }

    /**
     * Holds one option's id and its note field; for text questions questionId stays 0 and edtext
     * is the answer box itself.
     */
    private class question {
        public int questionId;
        public EditText edtext;
    }

    /**
     * Widget tag: answerId holds the owning question's id, and questionId holds the option holder,
     * not an id.
     */
    private class AnswerItem {
        public int answerId;
        public question questionId;
    }
}
