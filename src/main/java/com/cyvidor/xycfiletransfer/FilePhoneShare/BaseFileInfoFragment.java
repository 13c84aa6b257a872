/*
 * Shows one category of local files in a grid and lets the user toggle each into the shared
 * selection. The type passed in (1 to 4) chooses the extension filter, column count, item layout
 * and how each cell is filled. onCreateView starts a GetFileInfoListTask whose background step
 * scans with FileUtils and stores the list. Its post step hides the progress bar and sets a
 * FileAdapter, or warns when nothing was found. A tap adds or removes the file in MyApp's map:
 * adding plays an animation toward the host activity's selected button, removing refreshes that
 * button. Tick marks come from MyApp.isExist at bind time, so onResume and the activity's
 * updateFileInfoAdapter calls redraw them.
 */
package com.cyvidor.xycfiletransfer.FilePhoneShare;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.AniUtils;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.FileInfo;
import com.cyvidor.xycfiletransfer.FilePhoneShare.Core.FileUtils;
import com.cyvidor.xycfiletransfer.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class BaseFileInfoFragment extends Fragment {

    /**
     * Null until the scan finishes with a non-empty list; updateFileInfoAdapter skips the refresh
     * while it is null.
     */
    private FileAdapter mFileAdapter;
    /**
     * Kept in the arguments too, so a fragment that the system recreates keeps its type.
     */
    private int mType = 1;

    /**
     * Written from doInBackground and read by the item click listener by grid position; it is the
     * same list the adapter shows, so positions line up.
     */
    private List<FileInfo> mFileInfoList;

    private GridView gv;
    private ProgressBar pb;

    // ================获取一个当前Fragment的实例对象=================
    public static BaseFileInfoFragment newInstance(int type) {
        return new BaseFileInfoFragment(type);
    }

    /**
     * The type is stored both in the field and in the arguments Bundle under "type", which
     * onCreate reads back.
     */
    public BaseFileInfoFragment(int type) {
        mType = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    /**
     * The system uses this no-argument form when it recreates the fragment; the type then comes
     * from the saved arguments in onCreate.
     */
    public BaseFileInfoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding "type", as the int constructor sets; if the key is absent getInt
        // gives 0, and no type branch below matches.
        mType = getArguments().getInt("type");
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_apk, container, false);
        gv = view.findViewById(R.id.gv);

        pb = view.findViewById(R.id.pb);

        // Types 1 and 2 (apk, jpg) show a four-column grid of thumbnails; types 3 and 4 (mp3, mp4)
        // show one column like a list.
        if (mType == 1) {
            gv.setNumColumns(4);
        } else if (mType == 2) {
            gv.setNumColumns(4);
        } else if (mType == 3) {
            gv.setNumColumns(1);
        } else if (mType == 4) {
            gv.setNumColumns(1);
        }

        // Runs on every onCreateView, so a view built again starts a fresh scan and a new adapter.
        init();
        return view;
    }

    private void init() {

        // Each branch starts the same task with the matching type; the task's own type picks the
        // file extensions.
        if (mType == 1) {
            // ============异步AsyncTask获取【apk】文件相关信息==================
            GetFileInfoListTask getFileInfoListTask = new GetFileInfoListTask(getContext(), 1);
            getFileInfoListTask.executeOnExecutor(MyApp.MAIN_EXECUTOR);

        } else if (mType == 2) {
            // ============异步AsyncTask获取【jpg】文件相关信息==================
            GetFileInfoListTask getFileInfoListTask = new GetFileInfoListTask(getContext(), 2);
            getFileInfoListTask.executeOnExecutor(MyApp.MAIN_EXECUTOR);

        } else if (mType == 3) {
            // ============异步AsyncTask获取【mp3】文件相关信息==================
            GetFileInfoListTask getFileInfoListTask = new GetFileInfoListTask(getContext(), 3);
            getFileInfoListTask.executeOnExecutor(MyApp.MAIN_EXECUTOR);

        } else if (mType == 4) {
            // ============异步AsyncTask获取【mp4】文件相关信息==================
            GetFileInfoListTask getFileInfoListTask = new GetFileInfoListTask(getContext(), 4);
            getFileInfoListTask.executeOnExecutor(MyApp.MAIN_EXECUTOR);
        }

        // 设置“GridView”对应的监听器
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Clicks can only happen once an adapter is set, and that happens only after
            // mFileInfoList has been assigned, so position indexes that list.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 获取当前被点击的item选项
                FileInfo fileInfo = mFileInfoList.get(position);

                // 判断是否存在
                boolean exist = MyApp.getInstance().isExist(fileInfo);

                // Toggle: a file not yet in the selection is added, a selected file is removed.
                if (exist == false) {
                    // 加入到“选择Map”里面，并播放加入动画
                    MyApp.getInstance().addFileInfo(fileInfo);

                    View leftView = view.findViewById(R.id.iv_shortcut);

                    View rightView = null;

                    // rightView stays null when the host is some other activity; getSelectedView
                    // also updates the button's count and enabled state before the animation
                    // starts.
                    if (getActivity() != null && getActivity() instanceof BaseChooseFileBackActivity) {
                        rightView = ((BaseChooseFileBackActivity) getActivity()).getSelectedView();
                    }
                    // Animates from the tapped cell's thumbnail toward the activity's selected
                    // button.
                    AniUtils.setAddTaskAnimation(getActivity(), leftView, rightView, null);

                } else {
                    // 从“选择Map”里面删除
                    MyApp.getInstance().delFileInfo(fileInfo);

                    // 更新已经选择文件的视图
                    updateSelectedView();
                }

                // Rebinds the visible cells so the tick mark matches the new selection state.
                mFileAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Redraws the ticks when the page comes back, picking up selection changes made while it was
     * paused.
     */
    @Override
    public void onResume() {
        // -------------------------更新Adapter的Item项-------------------------
        updateFileInfoAdapter();

        super.onResume();
    }

    // ----------------------------------更新FileInfoAdapter------------------------------------
    public void updateFileInfoAdapter() {
        // Does nothing until the scan has produced an adapter.
        if (mFileAdapter != null) {
            mFileAdapter.notifyDataSetChanged();
        }
    }

    // --------------------------------更新已经选择好文件的View---------------------------------
    private void updateSelectedView() {
        // Called only for its side effect of refreshing the button's count and style; the returned
        // view is not used here.
        if (getActivity() != null && getActivity() instanceof BaseChooseFileBackActivity) {
            ((BaseChooseFileBackActivity) getActivity()).getSelectedView();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public void onDetach() {
        super.onDetach();


    }

    /**
     * pb is set only in onCreateView, so these guards cover calls made before the view exists.
     */
    public void showProgressBar() {
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (pb != null) {
            pb.setVisibility(View.GONE);
        }
    }

    // =============================获取文件信息的异步任务类【开始】============================
    class GetFileInfoListTask extends AsyncTask<String, Integer, List<FileInfo>> {

        /**
         * Context and type are captured at construction; the result list is kept in a field so
         * onPostExecute reads it rather than its parameter.
         */
        Context sContext = null;
        int sType = 1;
        List<FileInfo> sFileInfoList = null;

        public GetFileInfoListTask(Context context, int type) {
            this.sContext = context;
            this.sType = type;
        }

        @Override
        protected void onPreExecute() {

            // onPreExecute runs on the UI thread before the scan, so the bar can be shown here.
            showProgressBar();
            super.onPreExecute();
        }

        @Override
        protected List doInBackground(String... params) {
            // The extensions are passed to FileUtils.getSpecificTypeFiles; jpg also accepts
            // ".jpeg". getDetailFileInfos then builds the FileInfo list for the given type.
            if (sType == 1) {
                // 获取所有的apk的文件信息集合
                List mFileList = FileUtils.getSpecificTypeFiles(sContext,
                        new String[]{".apk"});// 获取到了符合条件的所有
                // apk文件集合

                sFileInfoList = FileUtils.getDetailFileInfos(sContext, mFileList, 1);

            } else if (sType == 2) {
                // 获取所有的jpg的文件信息集合
                List mFileList = FileUtils.getSpecificTypeFiles(sContext,
                        new String[]{".jpg", ".jpeg"});// 获取到了符合条件的所有
                // jpg文件集合

                sFileInfoList = FileUtils.getDetailFileInfos(sContext, mFileList, 2);

            } else if (sType == 3) {
                // 获取所有的mp3的文件信息集合
                List mFileList = FileUtils.getSpecificTypeFiles(sContext,
                        new String[]{".mp3"});// 获取到了符合条件的所有
                // mp3文件集合

                sFileInfoList = FileUtils.getDetailFileInfos(sContext, mFileList, 3);

            } else if (sType == 4) {
                // 获取所有的mp4的文件信息集合
                List mFileList = FileUtils.getSpecificTypeFiles(sContext,
                        new String[]{".mp4"});// 获取到了符合条件的所有
                // mp4文件集合

                sFileInfoList = FileUtils.getDetailFileInfos(sContext, mFileList, 4);

            }

            // ======================赋值======================
            mFileInfoList = sFileInfoList;

            // 返回这个集合对象
            return sFileInfoList;
        }

        @Override
        protected void onPostExecute(List<FileInfo> result) {

            hideProgressBar();

            // A null or empty result shows a warning toast, the same resource string for every
            // type, and leaves the grid with no adapter, so clicks and adapter refreshes do
            // nothing.
            if (sFileInfoList != null && sFileInfoList.size() > 0) {

                if (mType == 1) {
                    // Each type has its own item layout, and FileAdapter.convert looks up the
                    // views that layout holds.
                    mFileAdapter = new FileAdapter(sContext, R.layout.item_apk,
                            sFileInfoList, 1);

                    gv.setAdapter(mFileAdapter);

                } else if (mType == 2) {
                    mFileAdapter = new FileAdapter(sContext, R.layout.item_jpg,
                            sFileInfoList, 2);

                    gv.setAdapter(mFileAdapter);

                } else if (mType == 3) {
                    mFileAdapter = new FileAdapter(sContext, R.layout.item_mp3,
                            sFileInfoList, 3);

                    gv.setAdapter(mFileAdapter);

                } else if (mType == 4) {
                    mFileAdapter = new FileAdapter(sContext, R.layout.item_mp4,
                            sFileInfoList, 4);

                    gv.setAdapter(mFileAdapter);

                }

            } else {
                // 吐司提示
                YYSDK.toast(YYSDK.YToastEnum.warn, sContext.getResources()
                        .getString(R.string.tip_has_no_apk_info));
            }
        }
    }

    // =============================获取文件信息的异步任务类【结束】============================

    /**
     * ==============================FileAdapter================================================
     */

    private class FileAdapter extends CommonAdapter {
        /**
         * Chooses which branch of convert fills a cell and must match the layout the adapter was
         * given.
         */
        private int mFileType = 1;

        public FileAdapter(Context context, int layoutId, List<FileInfo> datas, int type) {
            super(context, layoutId, datas);

            mFileType = type;
        }

        /**
         * Null names or size texts show as empty; the tick is visible only while MyApp.isExist
         * reports the file as selected.
         */
        @Override
        protected void convert(ViewHolder holder, Object object, int pos) {
            FileInfo fileInfo = (FileInfo) object;
            // 根据不用文件类型设置相应的图片选项
            if (mFileType == 1) {
                // 首先获取到相应的View
                ImageView ivShortcut = holder
                        .getView(R.id.iv_shortcut);
                // apk cells take their thumbnail from the bitmap already held in FileInfo, not by
                // loading the file.
                ImageView ivOkTick = holder
                        .getView(R.id.iv_ok_tick);

                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvSize = holder.getView(R.id.tv_size);

                // =============================设置************************
                // ******快捷图标******
                ivShortcut.setImageBitmap(fileInfo.getBitmap());

                // ******名字******
                tvName.setText(fileInfo.getName() == null ? ""
                        : fileInfo.getName());

                // ******文件大小******
                tvSize.setText(fileInfo.getSizeDesc() == null ? ""
                        : fileInfo.getSizeDesc());

                // ******右上角的√号******
                if (MyApp.getInstance().isExist(fileInfo)) {
                    ivOkTick.setVisibility(View.VISIBLE);
                } else {
                    ivOkTick.setVisibility(View.GONE);
                }

            } else if (mFileType == 2) {
                // 首先获取相应的View
                ImageView ivOkTick = holder
                        .getView(R.id.iv_ok_tick);
                ImageView ivShortcut = holder
                        .getView(R.id.iv_shortcut);

                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvSize = holder.getView(R.id.tv_size);

                // =============================设置************************
                // ******名字******
                tvName.setText(fileInfo.getName() == null ? ""
                        : fileInfo.getName());

                // *******文件大小*********
                tvSize.setText(fileInfo.getSizeDesc() == null ? ""
                        : fileInfo.getSizeDesc());

                // *****使用Glide来加载******
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.icon_photo).centerCrop()
                        .fallback(R.drawable.icon_photo);

                // Glide loads the image from its file path with center crop; icon_photo shows
                // while loading and when the path is null.
                Glide.with(getContext()).load(fileInfo.getFilePath())
                        .apply(requestOptions).into(ivShortcut);

                // ******右上角的√号******
                if (MyApp.getInstance().isExist(fileInfo)) {
                    ivOkTick.setVisibility(View.VISIBLE);
                } else {
                    ivOkTick.setVisibility(View.GONE);
                }

            } else if (mFileType == 3) {// mp3
                // 首先获取相应的View
                ImageView ivOkTick = holder
                        .getView(R.id.iv_ok_tick);

                // mp3 cells have no thumbnail view, only name, size and tick.
                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvSize = holder.getView(R.id.tv_size);

                // =============================设置************************
                // ******名字******
                tvName.setText(fileInfo.getName() == null ? ""
                        : fileInfo.getName());

                // ******文件大小******
                tvSize.setText(fileInfo.getSizeDesc() == null ? ""
                        : fileInfo.getSizeDesc());

                // ******右上角的√号******
                if (MyApp.getInstance().isExist(fileInfo)) {
                    ivOkTick.setVisibility(View.VISIBLE);
                } else {
                    ivOkTick.setVisibility(View.GONE);
                }

            } else if (mFileType == 4) {// mp4
                // 首先获取到相应的View
                ImageView ivShortcut = holder
                        .getView(R.id.iv_shortcut);
                // mp4 cells, like apk ones, set their thumbnail from the bitmap stored in
                // FileInfo.
                ImageView ivOkTick = holder
                        .getView(R.id.iv_ok_tick);

                TextView tvName = holder.getView(R.id.tv_name);
                TextView tvSize = holder.getView(R.id.tv_size);

                // =============================设置************************
                // ******快捷图标******
                ivShortcut.setImageBitmap(fileInfo.getBitmap());

                // ******名字******
                tvName.setText(fileInfo.getName() == null ? ""
                        : fileInfo.getName());

                // ******文件大小******
                tvSize.setText(fileInfo.getSizeDesc() == null ? ""
                        : fileInfo.getSizeDesc());

                // ******右上角的√号******
                if (MyApp.getInstance().isExist(fileInfo)) {
                    ivOkTick.setVisibility(View.VISIBLE);
                } else {
                    ivOkTick.setVisibility(View.GONE);
                }

            }
        }

    }
}
