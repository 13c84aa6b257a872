/*
 * Lists a fixed run of drawables, one row each with its picture and a 1-based ordinal label. It is
 * opened from the main screen's debug long press. onResume rebuilds mImgList from scratch and
 * attaches a new adapter each time the screen comes to the front. The inner adapter reads mImgList
 * directly, so the list must be filled before setAdapter. The back icon in the top bar closes the
 * activity.
 */
package com.cyvidor.xycfiletransfer.BaseView;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvidor.xycfiletransfer.R;

import java.util.ArrayList;
import java.util.List;

public class fshareDevActivity001 extends BaseActivity implements View.OnClickListener{

    private ImageView mBackImageView;
    private LinearLayout mTopBar;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fshare_dev_001);
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Called on every resume rather than in onCreate, so the list and adapter are rebuilt each
        // time the activity returns to the front, and any scroll position is lost.
        showListView();
    }

    /**
     * Drawable resource ids in display order; index i is shown in row i. The field stays null
     * until the first onResume.
     */
    private List<Integer> mImgList;
    /**
     * Builds 100 ids, fshare101 through fshare200, grouped 15 per block with a final block of 10,
     * so getCount reports 100 rows. A new list replaces the old one on each call, so entries never
     * pile up across resumes.
     */
    private void showListView() {
        mImgList = new ArrayList<>();

        mImgList.add(R.drawable.fshare101);
        mImgList.add(R.drawable.fshare102);
        mImgList.add(R.drawable.fshare103);
        mImgList.add(R.drawable.fshare104);
        mImgList.add(R.drawable.fshare105);
        mImgList.add(R.drawable.fshare106);
        mImgList.add(R.drawable.fshare107);
        mImgList.add(R.drawable.fshare108);
        mImgList.add(R.drawable.fshare109);
        mImgList.add(R.drawable.fshare110);
        mImgList.add(R.drawable.fshare111);
        mImgList.add(R.drawable.fshare112);
        mImgList.add(R.drawable.fshare113);
        mImgList.add(R.drawable.fshare114);
        mImgList.add(R.drawable.fshare115);

        mImgList.add(R.drawable.fshare116);
        mImgList.add(R.drawable.fshare117);
        mImgList.add(R.drawable.fshare118);
        mImgList.add(R.drawable.fshare119);
        mImgList.add(R.drawable.fshare120);
        mImgList.add(R.drawable.fshare121);
        mImgList.add(R.drawable.fshare122);
        mImgList.add(R.drawable.fshare123);
        mImgList.add(R.drawable.fshare124);
        mImgList.add(R.drawable.fshare125);
        mImgList.add(R.drawable.fshare126);
        mImgList.add(R.drawable.fshare127);
        mImgList.add(R.drawable.fshare128);
        mImgList.add(R.drawable.fshare129);
        mImgList.add(R.drawable.fshare130);

        mImgList.add(R.drawable.fshare131);
        mImgList.add(R.drawable.fshare132);
        mImgList.add(R.drawable.fshare133);
        mImgList.add(R.drawable.fshare134);
        mImgList.add(R.drawable.fshare135);
        mImgList.add(R.drawable.fshare136);
        mImgList.add(R.drawable.fshare137);
        mImgList.add(R.drawable.fshare138);
        mImgList.add(R.drawable.fshare139);
        mImgList.add(R.drawable.fshare140);
        mImgList.add(R.drawable.fshare141);
        mImgList.add(R.drawable.fshare142);
        mImgList.add(R.drawable.fshare143);
        mImgList.add(R.drawable.fshare144);
        mImgList.add(R.drawable.fshare145);

        mImgList.add(R.drawable.fshare146);
        mImgList.add(R.drawable.fshare147);
        mImgList.add(R.drawable.fshare148);
        mImgList.add(R.drawable.fshare149);
        mImgList.add(R.drawable.fshare150);
        mImgList.add(R.drawable.fshare151);
        mImgList.add(R.drawable.fshare152);
        mImgList.add(R.drawable.fshare153);
        mImgList.add(R.drawable.fshare154);
        mImgList.add(R.drawable.fshare155);
        mImgList.add(R.drawable.fshare156);
        mImgList.add(R.drawable.fshare157);
        mImgList.add(R.drawable.fshare158);
        mImgList.add(R.drawable.fshare159);
        mImgList.add(R.drawable.fshare160);

        mImgList.add(R.drawable.fshare161);
        mImgList.add(R.drawable.fshare162);
        mImgList.add(R.drawable.fshare163);
        mImgList.add(R.drawable.fshare164);
        mImgList.add(R.drawable.fshare165);
        mImgList.add(R.drawable.fshare166);
        mImgList.add(R.drawable.fshare167);
        mImgList.add(R.drawable.fshare168);
        mImgList.add(R.drawable.fshare169);
        mImgList.add(R.drawable.fshare170);
        mImgList.add(R.drawable.fshare171);
        mImgList.add(R.drawable.fshare172);
        mImgList.add(R.drawable.fshare173);
        mImgList.add(R.drawable.fshare174);
        mImgList.add(R.drawable.fshare175);

        mImgList.add(R.drawable.fshare176);
        mImgList.add(R.drawable.fshare177);
        mImgList.add(R.drawable.fshare178);
        mImgList.add(R.drawable.fshare179);
        mImgList.add(R.drawable.fshare180);
        mImgList.add(R.drawable.fshare181);
        mImgList.add(R.drawable.fshare182);
        mImgList.add(R.drawable.fshare183);
        mImgList.add(R.drawable.fshare184);
        mImgList.add(R.drawable.fshare185);
        mImgList.add(R.drawable.fshare186);
        mImgList.add(R.drawable.fshare187);
        mImgList.add(R.drawable.fshare188);
        mImgList.add(R.drawable.fshare189);
        mImgList.add(R.drawable.fshare190);

        mImgList.add(R.drawable.fshare191);
        mImgList.add(R.drawable.fshare192);
        mImgList.add(R.drawable.fshare193);
        mImgList.add(R.drawable.fshare194);
        mImgList.add(R.drawable.fshare195);
        mImgList.add(R.drawable.fshare196);
        mImgList.add(R.drawable.fshare197);
        mImgList.add(R.drawable.fshare198);
        mImgList.add(R.drawable.fshare199);
        mImgList.add(R.drawable.fshare200);

        // The adapter is attached only after the list is full, because it reads mImgList whenever
        // the ListView asks for rows.
        fshareAdater001 fAdater = new fshareAdater001();
        mListView.setAdapter(fAdater);
    }

    /**
     * mTopBar is looked up but not used further here. Only the back icon gets a click handler, and
     * onClick routes it by view id.
     */
    private void initView() {
        mBackImageView = findViewById(R.id.back_image_view);
        mTopBar = findViewById(R.id.top_bar);
        mListView = findViewById(R.id.list_view);

        mBackImageView.setOnClickListener(this);
    }

    /**
     * Any view id other than the back icon falls to default and is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            default :
                break;
        }
    }

    /**
     * Declared as an inner class so it reads the outer mImgList directly. getItem returns null and
     * getItemId returns 0 for every row, so rows can be told apart only by position.
     */
    private class fshareAdater001 extends BaseAdapter {

        @Override
        public int getCount() {
            return mImgList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a new row on every call and ignores convertView, so no row view is reused while
         * scrolling. The label is position plus one: position 0 shows 第1个 beside fshare101, and
         * position 99 shows 第100个 beside fshare200.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null parent means the row root's layout parameters from the XML are not applied
            // against the ListView.
            View contentView = View.inflate(fshareDevActivity001.this, R.layout.item_fshare001,null);
            TextView nameTextView = contentView.findViewById(R.id.id_name);
            ImageView imageView = contentView.findViewById(R.id.id_img);

            imageView.setImageResource(mImgList.get(position));
            nameTextView.setText("第"+(position+1)+"个");
            return contentView;
        }
    }
}
