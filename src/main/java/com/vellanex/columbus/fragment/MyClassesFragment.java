/*
 * Shows three tabs of collected content inside the Morefragment layout, each tab a child fragment
 * swapped into the ly_listview container. initChiled, which Morefragment calls while building the
 * view, hides the list background and wires three radio buttons. It then shows the starting tab
 * chosen by the activity intent's "type2" extra. Each child fragment is created on first use and
 * reused afterwards, and selecttype records the last checked tab. The list overrides keep an
 * adapter and an empty list, but loadData fetches nothing.
 */
package com.vellanex.columbus.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.LessionAdapter2;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.lession.MoreActivity;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyClassesFragment extends Morefragment {
    private MoreActivity activity;
    /**
     * Built in getBaseAdapter from the host activity, which must be a MoreActivity, and from the
     * default display's width in pixels.
     */
    private LessionAdapter2 fragmentAdapter = null;
    private List<ClassroomResponse2.Classroom2> mcolumbusBeanList = new ArrayList<ClassroomResponse2.Classroom2>();
    private LinearLayout ly_listview;
    private LinearLayout ly_head;
    private int first;
    private RadioButton rb_jiankangzhishi;
    private RadioButton rb_jiankangweike;
    private RadioButton rb_zhibojiangtang;
    private FragmentManager mFragmentManager;
    private CollectionArticleFragment articleFragment;
    private CollectionSmallClassesFragment smallClassesFragment;
    private CollectionClassesFragment classesFragment;
    private  int selecttype=0;//0----健康知识、1-----健康微课、2----直播讲堂

    @Override
    public BaseAdapter getBaseAdapter() {
        if (fragmentAdapter == null) {

            WindowManager wm = (WindowManager) getActivity()
                    .getSystemService(Context.WINDOW_SERVICE);
           // Assigned here rather than in initChiled; Morefragment calls getBaseAdapter after
           // initChiled.
           activity = (MoreActivity) getActivity();
            int width = wm.getDefaultDisplay().getWidth();
            fragmentAdapter = new LessionAdapter2(activity, width);
            fragmentAdapter.setData(mcolumbusBeanList);
        }

        return fragmentAdapter;
    }

    @Override
    public void onItemClick(int position) {
        ClassroomResponse2.Classroom2 classroom = mcolumbusBeanList.get(position);

    }

    @Override
    public void loadData(boolean isReset, int pageNum, int pageSize, PullToRefreshListView listview) {

    }

    @Override
    public List getList() {
        return mcolumbusBeanList;
    }

    @Override
    public void initChiled(View view) {
        // Morefragment calls this before it looks up the list, so only the layout passed in is
        // used here.
        LinearLayout ly_listview_bg = (LinearLayout) view.findViewById(R.id.ly_listview_bg);
        ly_listview_bg.setVisibility(View.GONE);
        ly_listview = (LinearLayout) view.findViewById(R.id.ly_listview);
        ly_listview.setVisibility(View.VISIBLE);
        ly_head = (LinearLayout) view.findViewById(R.id.ly_head);
        rb_jiankangzhishi = (RadioButton) view.findViewById(R.id.rb_jiankangzhishi);
        rb_jiankangweike = (RadioButton) view.findViewById(R.id.rb_jiankangweike);
        rb_zhibojiangtang = (RadioButton) view.findViewById(R.id.rb_zhibojiangtang);
        // A checked button turns white, records its tab in selecttype and swaps in its fragment;
        // an unchecked button goes back to color_blue2.
        rb_jiankangzhishi.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if(isChecked) {
                    selecttype=0;
                    rb_jiankangzhishi.setTextColor(getActivity().getResources().getColor(R.color.white));
                    articleFragment();
                }else{
                    rb_jiankangzhishi.setTextColor(getActivity().getResources().getColor(R.color.color_blue2));
                }
            }});
        rb_jiankangweike.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if(isChecked) {
                    selecttype=1;
                    rb_jiankangweike.setTextColor(getActivity().getResources().getColor(R.color.white));

                    smallClassesFragment();
                    }else{
                    rb_jiankangweike.setTextColor(getActivity().getResources().getColor(R.color.color_blue2));
                }

            }});
        rb_zhibojiangtang.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
                if(isChecked) {
                    selecttype=2;
                    rb_zhibojiangtang.setTextColor(getActivity().getResources().getColor(R.color.white));

                    classesFragment();
                }else{
                    rb_zhibojiangtang.setTextColor(getActivity().getResources().getColor(R.color.color_blue2));
                }

            }});
        if(ly_listview!=null){
            // type2 0 shows articleFragment; 1 shows classesFragment, the rb_zhibojiangtang tab
            // with selecttype 2; 2 shows smallClassesFragment, the selecttype 1 tab. Any other
            // value shows none. This path checks no radio button and leaves selecttype unchanged.
            if (getActivity().getIntent().getIntExtra("type2", 0) == 0) {
                articleFragment();
            } else if (getActivity().getIntent().getIntExtra("type2", 0) == 1) {
                classesFragment();
            } else if (getActivity().getIntent().getIntExtra("type2", 0) == 2) {
                smallClassesFragment();
            }
        }



    }


    private FragmentManager getFM() {
        // support-v4 r7 has no child manager: the activity's manager finds the container in this fragment's view.
        if (mFragmentManager == null)
            mFragmentManager = getFragmentManager();
        return mFragmentManager;

    }

    private void addFragmentIntoFM(Fragment frg, boolean isNew) {
        // replace removes whatever fragment is in ly_listview and adds frg, so only one tab's
        // fragment is attached at a time.
        getFM().beginTransaction().replace(R.id.ly_listview, frg).commit();
    }

    public void articleFragment() {
        // Keeps one instance per tab, so returning to a tab reattaches the same fragment object
        // instead of a new one.
        if (articleFragment == null) {
            articleFragment = new CollectionArticleFragment();
            addFragmentIntoFM(articleFragment, true);
        } else {
            addFragmentIntoFM(articleFragment, false);
        }

    }



    public void smallClassesFragment() {
        if (smallClassesFragment == null) {
            smallClassesFragment = new CollectionSmallClassesFragment();
            addFragmentIntoFM(smallClassesFragment, true);
        } else {
            addFragmentIntoFM(smallClassesFragment, false);
        }

    }

    public void classesFragment() {
        if (classesFragment == null) {
            classesFragment = new CollectionClassesFragment();
            addFragmentIntoFM(classesFragment, true);
        } else {
            addFragmentIntoFM(classesFragment, false);
        }

    }

}
