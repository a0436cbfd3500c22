/*
 * Shows an existing record and lets the user edit it in place. onCreate reads a serializable
 * "bean" extra, init wires the views with the record id and tags, and setData fills in the title
 * and comment and loads the attachments parsed from the content JSON. init must run first, because
 * setData writes into the views and adapter that init creates. The screen starts read-only with
 * the picture bar hidden; the right-hand button switches into edit mode, and the next press
 * switches back and sends the current title, comment and attachment list to UPDATA_RECORD. New
 * photos follow the same upload path as the record creator, appending server URLs to list.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.GsonUtils;
import com.vellanex.columbus.Utils.ImageUtils;
import com.vellanex.columbus.adapter.RecordContextActivityAdapter;
import com.vellanex.columbus.bean.request.DataBeanParam;
import com.vellanex.columbus.bean.request.PostPhotoParam;
import com.vellanex.columbus.bean.request.RecordContextJsonData;
import com.vellanex.columbus.bean.request.RecordContextParam;
import com.vellanex.columbus.bean.response.MyRecordResponse;
import com.vellanex.columbus.bean.response.PhotoParamResponse;
import com.vellanex.columbus.bean.response.RecordFragmentResonse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 浏览档案界面
 */
public class RecordContextActivity2 extends BaseActivity {
    private Context context = this;
    private ListView listview;
    private EditText title;
    private RecordContextActivityAdapter adapter;
    private int PAIZHAO = 3;// 拍照标识
    private int XIANGCE = 2;// 相册标识
    private String image_path;
    private LinearLayout ly_picture;
    private ImageView tupian;
    private ImageView paizhao;
    private EditText consult_edit;
    private int type;
    private RelativeLayout loading;
    private List<DataBeanParam> list = new ArrayList<DataBeanParam>();
    /**
     * The "type" extra, default 2, is sent back as the record type on update.
     */
    private int data_type;
    private TextView text_right;
    private int datatype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path if the activity was recreated while the camera app was
        // open.
        if (savedInstanceState != null) {
            image_path = savedInstanceState.getString("image_path");
        }
        setContentView(R.layout.activity_record_context);
        setTitle("浏览档案");
        data_type = getIntent().getIntExtra("type", 2);
        datatype = getIntent().getIntExtra("datatype", 0);
        // The "bean" extra is a MyRecordResponse1 (from a chat message) or a
        // RecordFragmentResonse1 (from the record lists, also with datatype 2). Both must supply
        // id, tags, title and content, and a missing bean fails on data.id.
        if (getIntent().getSerializableExtra("bean") instanceof MyRecordResponse.MyRecordResponse1) {
            MyRecordResponse.MyRecordResponse1 data = (MyRecordResponse.MyRecordResponse1) getIntent().getSerializableExtra("bean");
            init(data.id, data.tags);
            setData(data.title, data.content);
        } else {
            RecordFragmentResonse.RecordFragmentResonse1 data = (RecordFragmentResonse.RecordFragmentResonse1) getIntent().getSerializableExtra("bean");
            init(data.id, data.tags);
            setData(data.title, data.content);
        }

    }

    /**
     * id and tags are captured by the edit button's listener and passed to submit when editing
     * ends.
     */
    private void init(final int id, final String tags) {
        text_right = (TextView) findViewById(R.id.text_right);
        ly_picture = (LinearLayout) findViewById(R.id.ly_picture);
        // Browse mode starts with the picture bar hidden; it is shown only while editing.
        ly_picture.setVisibility(View.GONE);
        text_right.setText("编辑");
        text_right.setVisibility(View.VISIBLE);
        text_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The adapter's remove flag doubles as the mode flag, where false means browsing.
                // A press while browsing enables the fields, shows the picture bar and puts the
                // adapter in remove mode; a press while editing restores browse mode and then
                // submits.
                if (!adapter.getRemove()) {
                    adapter.setRemove(true);
                    text_right.setText("完成");
                    title.setEnabled(true);
                    consult_edit.setEnabled(true);
                    // Redraws the rows so the adapter can show its remove state.
                    adapter.notifyDataSetChanged();
                    ly_picture.setVisibility(View.VISIBLE);
                    setTitle("编辑档案");
                } else {
                    adapter.setRemove(false);
                    text_right.setText("编辑");
                    setTitle("浏览档案");
                    title.setEnabled(false);
                    consult_edit.setEnabled(false);
                    adapter.notifyDataSetChanged();
                    ly_picture.setVisibility(View.GONE);
                    // The update is sent only when leaving edit mode, and the screen is already
                    // back in browse mode before the server replies.
                    submit(id, tags);
                }

            }
        });
        loading = (RelativeLayout) findViewById(R.id.loading);
        tupian = (ImageView) findViewById(R.id.tupian);
        paizhao = (ImageView) findViewById(R.id.paizhao);
        tupian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both picture buttons set type to 1, so every new attachment is stamped with type
                // 1.
                type = 1;
                getPics();
            }
        });
        paizhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = 1;
                String dirPath = Environment.getExternalStorageDirectory()
                        + File.separator + Environment.DIRECTORY_DCIM;
                Intent takePictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                DateFormat dateFormat = new DateFormat();
                CharSequence format = dateFormat.format("yyMMdd_hhmmss",
                        System.currentTimeMillis());
                // Same naming as the record creator: the time pattern, an underscore, a random
                // double below 100 such as 12.84..., then .jpg.
                String temName = format + "_" + (Math.random() * 100) + ".jpg";
                image_path = dirPath + File.separator + temName;
                File file = new File(image_path);
                if (file.exists()) {
                    file.delete();
                }
                Uri imgUri = Uri.fromFile(file);
                // The camera writes straight to this file, so the PAIZHAO result reads image_path
                // rather than the returned Intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                startActivityForResult(takePictureIntent, PAIZHAO);
            }
        });
        View inflate = LayoutInflater.from(context).inflate(
                R.layout.record_context_header, null);
        title = (EditText) inflate.findViewById(R.id.title);
        consult_edit = (EditText) inflate.findViewById(R.id.consult_edit);
        // The fields stay read-only until the edit button is pressed.
        title.setEnabled(false);
        consult_edit.setEnabled(false);

        listview = (ListView) findViewById(R.id.listview);
        // The header is added before setAdapter, as older Android versions require.
        listview.addHeaderView(inflate);
        if (adapter == null) {
            adapter = new RecordContextActivityAdapter(context);
        }
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            }
        });
    }

    /**
     * content must be JSON that Gson maps to a RecordContextJsonData with a non-null attachments
     * list, since the comment and attachments are read from it without checks.
     */
    private void setData(String title2, String content) {
        title.setText(title2);
        RecordContextJsonData Jsondata = (RecordContextJsonData) GsonUtils.parseJsonString(content, RecordContextJsonData.class);
        consult_edit.setText(Jsondata.comment);
        // The loaded attachments go into the same list that uploads append to, so list then holds
        // both loaded and newly uploaded attachments, and submit sends whatever it holds at that
        // moment.
        list.addAll(Jsondata.attachments);
        adapter.addData(list);
    }

    /* 获得图片 */
    private void getPics() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, XIANGCE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == XIANGCE) {
            // A cancelled pick returns no Intent or no URI, so nothing is uploaded.
            if (data == null || data.getData() == null) {
                return;
            }
            // 在相册中选择好要插入的图片，然后获得相片的uri，之后根据这个URI对相片进行处理
            Uri selectedImage = data.getData();
            String img_path = ImageUtils.getAbsoluteImagePath(this,
                    selectedImage);
            // Here the resolved path is used as returned, without the leading slash the record
            // creator adds.
            File file = new File(img_path);
            sendPhoto(file);
        } else if (requestCode == PAIZHAO) {
            if (resultCode == RESULT_OK) {
                // The camera wrote its image to image_path, so that file is uploaded; a cancelled
                // shot only shows a toast.
                File file = new File(image_path);
                sendPhoto(file);
            } else {
                Toast.makeText(this, "取消拍照", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void sendPhoto(File file) {
        // The loading overlay stays up until one of the callbacks hides it.
        loading.setVisibility(View.VISIBLE);
        String url = ServiceMap.SEND_PHOTO;
        PostPhotoParam requestParam = new PostPhotoParam();
        requestParam.file = file;
        BaseRequestCallBack<PhotoParamResponse> callBack = new BaseRequestCallBack<PhotoParamResponse>(
                context) {

            @Override
            public void onRequestSuccess(PhotoParamResponse responseInfo) {
                //成功返回数据
                if (responseInfo != null && responseInfo.data != null
                        && responseInfo.result.equals("success")) {
                    DataBeanParam data = new DataBeanParam();
                    data.type = type;
                    data.url = responseInfo.data.original;
                    data.thumbnail = responseInfo.data.thumbnail;
                    list.add(data);
                    // The whole list is handed to the adapter after each upload, then the rows are
                    // redrawn.
                    adapter.addData(list);
                    adapter.notifyDataSetChanged();
                } else if (responseInfo != null) {
                    Toast.makeText(context, responseInfo.msg,
                            Toast.LENGTH_SHORT).show();
                }
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onRequestFailure(HttpException error, String msg) {
                Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
                loading.setVisibility(View.GONE);
            }

        };
        TaskManager.getInstance().startPhotoPost(url, requestParam, callBack,
                2);
    }

    private void submit(int id, String tags) {
        String url = ServiceMap.UPDATA_RECORD;
        RecordContextParam requestParam = new RecordContextParam();
        RecordContextJsonData data1 = new RecordContextJsonData();
        // The content JSON is rebuilt from the current list and comment, so it replaces the stored
        // content as a whole.
        data1.attachments = list;
        data1.comment = consult_edit.getText().toString();
        String content = GsonUtils.toJsonString(data1);
        // id selects the record being updated; tags are sent back unchanged from the bean.
        requestParam.id = id;
        requestParam.title = title.getText().toString();
        requestParam.tags = tags;
        requestParam.type = data_type;
        // Same datatype that RecordContextActivity uses for new records.
        requestParam.datatype = 2;
        // Creator and owner are both set to the current customer id.
        requestParam.creator_id = GlobalUtils.getInstance().getCustomerid();
        requestParam.content = content;
        requestParam.belonger_id = GlobalUtils.getInstance().getCustomerid();
        BaseRequestCallBack<Response> callBack = new BaseRequestCallBack<Response>(
                context) {

            @Override
            public void onRequestSuccess(Response responseInfo) {
                // Only a "success" result closes the screen, and data may be null here. Any other
                // response shows its msg and keeps the screen open in browse mode with the edited
                // values.
                if (responseInfo != null
                        && responseInfo.result.equals("success")) {
                    Toast.makeText(context, responseInfo.msg,
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else if (responseInfo != null) {
                    Toast.makeText(context, responseInfo.msg,
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailure(HttpException error, String msg) {
                // On failure the screen stays open in browse mode with the edited values still
                // shown.
                Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
            }

        };
        TaskManager.getInstance().startRequest(url, requestParam, callBack,
                1);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera path for onCreate to restore.
        outState.putString("image_path", image_path);
    }

    @Override
    protected void leftBtnClicked() {
        // Leaving through the left button sends nothing, even after edits.
        finish();
    }

    @Override
    protected void rightBtnClicked() {

    }
}
