/*
 * Builds the about screen and connects each row to one action: a feedback email, sharing the app's
 * store link, a version notice, two policy pages in a web view, two share-list screens from YYSDK,
 * and an exit confirmation. onCreateView inflates the layout, looks up every row, fills in the
 * version text and then calls setClick to attach listeners. Most rows take an anonymous
 * MyNameDetailView listener. The two share rows instead use the fragment's own onClick, which
 * picks the action by view id. Every action receives mContext, which onCreateView sets to the
 * hosting activity.
 */
package com.cyvidor.xycfiletransfer.BaseFragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.MyNameDetailView;
import com.youyi.yyviewsdklibrary.View.roundedimageview.RoundedImageView;
import com.youyi.yyviewsdklibrary.YYSDK;
import com.cyvidor.xycfiletransfer.AD.ADSDK;
import com.cyvidor.xycfiletransfer.AD.MyApp;
import com.cyvidor.xycfiletransfer.BaseView.BaseWebViewBackActivity;
import com.cyvidor.xycfiletransfer.R;
import com.cyvidor.xycfiletransfer.Util.LayoutDialogUtil;
import com.cyvidor.xycfiletransfer.Util.PhoneUtil;

import java.io.FileInputStream;

/**
 * About screen: feedback mail, app sharing, version display, policy pages, share-list entries and
 * an exit prompt. The listeners pass mContext, the hosting activity, to intents, dialogs and YYSDK
 * calls.
 */
public class BaseAboutFragment extends Fragment implements View.OnClickListener {

    private View mView;
    private static final String TAG = "BaseAboutFragment";
    private String mFilePath;
    private FileInputStream mInputStream;
    /**
     * The constructor that takes a context stores it here, but onCreateView always overwrites it
     * with getActivity(), so listeners use the activity attached when the view was created.
     */
    private Context mContext;
    private MyNameDetailView mIdBtQuetion;
    private MyNameDetailView mIdBtShare;
    private MyNameDetailView mIdBtUpdate;
    private MyNameDetailView mIdServer;
    private MyNameDetailView mIdPrivate;
    TextView mIdBtExit;
    /**
     * Both policy listeners share this field. Each click builds a fresh Intent, so it only ever
     * holds the most recent one.
     */
    private Intent mIntent;
    private MyNameDetailView mBtShareList;
    private MyNameDetailView mBtShareSdk;
    private RoundedImageView mImgUserLogo;

    public BaseAboutFragment() {

    }

    /**
     * The context passed here is used only until onCreateView runs and replaces it.
     */
    public BaseAboutFragment(Context context) {
        mContext = context;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // If a view from an earlier creation is still attached to a parent, it is detached before
        // a new layout is inflated in its place.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_base_about, container, false);
        mBtShareList = mView.findViewById(R.id.bt_share_list);
        mBtShareSdk = mView.findViewById(R.id.bt_share_sdk);
        mBtShareList.setOnClickListener(this);
        mBtShareSdk.setOnClickListener(this);
        mImgUserLogo = mView.findViewById(R.id.img_user_logo);
        mIdBtQuetion = mView.findViewById(R.id.id_bt_quetion);
        mIdBtShare = mView.findViewById(R.id.id_bt_share);
        mIdBtUpdate = mView.findViewById(R.id.id_bt_update);
        mIdServer = mView.findViewById(R.id.id_server);
        mIdPrivate = mView.findViewById(R.id.id_private);
        mIdBtExit = mView.findViewById(R.id.id_bt_exit);
        // The detail text is the label followed by the app version, so a version of 1.0 shows as
        // "当前版本：1.0".
        mIdBtUpdate.setDetail("当前版本：" + PhoneUtil.getAPPVersion());
        // This must run after the findViewById calls above, because setClick dereferences those
        // fields and they are null before then.
        setClick();
        return mView;
    }

    private void setClick() {
        mIdBtQuetion.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                sendMail();
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtShare.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                shareapk();
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtUpdate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // Tapping the version row only shows an info toast. No version lookup happens in
                // this listener.
                ToastUtil.info("已经是最新版本");
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdPrivate.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // BaseWebViewBackActivity is given a title extra and a url extra. The url is
                // ADSDK.HOST followed by the page path.
                mIntent = new Intent(mContext, BaseWebViewBackActivity.class);
                mIntent.putExtra("title", "《隐私政策》");
                mIntent.putExtra("url", ADSDK.HOST + "/private.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdServer.setOnItemClickListener(new MyNameDetailView.onItemClickListener() {
            @Override
            public void onItemClick(View v) {
                mIntent = new Intent(mContext, BaseWebViewBackActivity.class);
                mIntent.putExtra("title", "《服务协议》");
                mIntent.putExtra("url", ADSDK.HOST + "/server.html");
                startActivity(mIntent);
            }

            @Override
            public void onChecked(boolean isChecked) {

            }
        });
        mIdBtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app exits only when the dialog reports isSure as true. Any other result
                // leaves the app running.
                LayoutDialogUtil.showSureDialog(mContext, "温馨提示", "您是否要退出APP?", true, true, "取消", "确定", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isSure) {
                        if (isSure) {
                            MyApp.getInstance().exit();
                        }

                    }
                });
            }
        });
    }

    /**
     * 此方法用于发送邮件
     */
    private void sendMail() {
        // The try block covers startActivity, which throws when no app can handle the mailto
        // intent. In that case the catch shows a warning toast instead of crashing.
        try {
            Intent data = new Intent(Intent.ACTION_SENDTO);
            // The body places three string resources around the device brand and model, with each
            // part on its own line.
            String content = getString(R.string.pbb) + PhoneUtil.getBrand() + "\n" + getString(R.string.pdn)
                    + PhoneUtil.getModel() + "\n" + getString(R.string.qsn);
            // ACTION_SENDTO with a mailto URI limits the handling apps to email clients.
            data.setData(Uri.parse("mailto:feedback@mail.example"));
            // The subject is a string resource followed by the app version, so each report shows
            // which build it came from.
            data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bmd) + PhoneUtil.getAPPVersion());
            data.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(data);
        } catch (Exception e) {
            ToastUtil.warning("手机不支持");
            e.printStackTrace();
        }
    }

    private void shareapk() {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_SEND);
        // The shared text is a store link whose package name is read from the application context
        // rather than from mContext.
        it.putExtra(Intent.EXTRA_TEXT, "https://a.app.qq.com/o/simple.jsp?pkgname=" + MyApp.getContext().getPackageName());
        it.setType("text/plain");
        // createChooser shows the picker every time, titled with the share_to string, even if the
        // user has set a default app.
        startActivity(Intent.createChooser(it, getString(R.string.share_to)));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onClick(View v) {
        // Only the two share-list rows register this fragment as their listener. Any other id
        // matches no case and does nothing.
        switch (v.getId()) {
            case R.id.bt_share_list:
                YYSDK.getInstance().jumpShareList(mContext);
                break;
            case R.id.bt_share_sdk:
                YYSDK.getInstance().jumpShareSDK(mContext);
                break;
        }
    }
}
