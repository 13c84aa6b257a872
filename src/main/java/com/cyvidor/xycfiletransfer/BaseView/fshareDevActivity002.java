/*
 * Lists a fixed run of drawables, one row each with its picture and a 1-based ordinal label. It
 * uses its own screen and row layouts. onResume rebuilds mImgList from scratch and attaches a new
 * adapter every time the screen comes to the front. The inner adapter reads mImgList directly, so
 * the list must be complete before setAdapter. The back icon in the top bar finishes the activity.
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

public class fshareDevActivity002 extends BaseActivity implements View.OnClickListener{

    private ImageView mBackImageView;
    private LinearLayout mTopBar;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fshare_dev_002);
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only once in onCreate, so each return to the screen rebuilds
        // the rows and resets the scroll position.
        showListView();
    }

    /**
     * Drawable resource ids in row order; row i shows index i. The field is null until the first
     * onResume fills it.
     */
    private List<Integer> mImgList;
    /**
     * Builds 100 ids, fshare201 through fshare300, in six blocks of 15 and a last block of 10, so
     * getCount reports 100 rows. Each call assigns a new list, so repeated resumes never duplicate
     * entries.
     */
    private void showListView() {
        mImgList = new ArrayList<>();

        mImgList.add(R.drawable.fshare201);
        mImgList.add(R.drawable.fshare202);
        mImgList.add(R.drawable.fshare203);
        mImgList.add(R.drawable.fshare204);
        mImgList.add(R.drawable.fshare205);
        mImgList.add(R.drawable.fshare206);
        mImgList.add(R.drawable.fshare207);
        mImgList.add(R.drawable.fshare208);
        mImgList.add(R.drawable.fshare209);
        mImgList.add(R.drawable.fshare210);
        mImgList.add(R.drawable.fshare211);
        mImgList.add(R.drawable.fshare212);
        mImgList.add(R.drawable.fshare213);
        mImgList.add(R.drawable.fshare214);
        mImgList.add(R.drawable.fshare215);

        mImgList.add(R.drawable.fshare216);
        mImgList.add(R.drawable.fshare217);
        mImgList.add(R.drawable.fshare218);
        mImgList.add(R.drawable.fshare219);
        mImgList.add(R.drawable.fshare220);
        mImgList.add(R.drawable.fshare221);
        mImgList.add(R.drawable.fshare222);
        mImgList.add(R.drawable.fshare223);
        mImgList.add(R.drawable.fshare224);
        mImgList.add(R.drawable.fshare225);
        mImgList.add(R.drawable.fshare226);
        mImgList.add(R.drawable.fshare227);
        mImgList.add(R.drawable.fshare228);
        mImgList.add(R.drawable.fshare229);
        mImgList.add(R.drawable.fshare230);

        mImgList.add(R.drawable.fshare231);
        mImgList.add(R.drawable.fshare232);
        mImgList.add(R.drawable.fshare233);
        mImgList.add(R.drawable.fshare234);
        mImgList.add(R.drawable.fshare235);
        mImgList.add(R.drawable.fshare236);
        mImgList.add(R.drawable.fshare237);
        mImgList.add(R.drawable.fshare238);
        mImgList.add(R.drawable.fshare239);
        mImgList.add(R.drawable.fshare240);
        mImgList.add(R.drawable.fshare241);
        mImgList.add(R.drawable.fshare242);
        mImgList.add(R.drawable.fshare243);
        mImgList.add(R.drawable.fshare244);
        mImgList.add(R.drawable.fshare245);

        mImgList.add(R.drawable.fshare246);
        mImgList.add(R.drawable.fshare247);
        mImgList.add(R.drawable.fshare248);
        mImgList.add(R.drawable.fshare249);
        mImgList.add(R.drawable.fshare250);
        mImgList.add(R.drawable.fshare251);
        mImgList.add(R.drawable.fshare252);
        mImgList.add(R.drawable.fshare253);
        mImgList.add(R.drawable.fshare254);
        mImgList.add(R.drawable.fshare255);
        mImgList.add(R.drawable.fshare256);
        mImgList.add(R.drawable.fshare257);
        mImgList.add(R.drawable.fshare258);
        mImgList.add(R.drawable.fshare259);
        mImgList.add(R.drawable.fshare260);

        mImgList.add(R.drawable.fshare261);
        mImgList.add(R.drawable.fshare262);
        mImgList.add(R.drawable.fshare263);
        mImgList.add(R.drawable.fshare264);
        mImgList.add(R.drawable.fshare265);
        mImgList.add(R.drawable.fshare266);
        mImgList.add(R.drawable.fshare267);
        mImgList.add(R.drawable.fshare268);
        mImgList.add(R.drawable.fshare269);
        mImgList.add(R.drawable.fshare270);
        mImgList.add(R.drawable.fshare271);
        mImgList.add(R.drawable.fshare272);
        mImgList.add(R.drawable.fshare273);
        mImgList.add(R.drawable.fshare274);
        mImgList.add(R.drawable.fshare275);

        mImgList.add(R.drawable.fshare276);
        mImgList.add(R.drawable.fshare277);
        mImgList.add(R.drawable.fshare278);
        mImgList.add(R.drawable.fshare279);
        mImgList.add(R.drawable.fshare280);
        mImgList.add(R.drawable.fshare281);
        mImgList.add(R.drawable.fshare282);
        mImgList.add(R.drawable.fshare283);
        mImgList.add(R.drawable.fshare284);
        mImgList.add(R.drawable.fshare285);
        mImgList.add(R.drawable.fshare286);
        mImgList.add(R.drawable.fshare287);
        mImgList.add(R.drawable.fshare288);
        mImgList.add(R.drawable.fshare289);
        mImgList.add(R.drawable.fshare290);

        mImgList.add(R.drawable.fshare291);
        mImgList.add(R.drawable.fshare292);
        mImgList.add(R.drawable.fshare293);
        mImgList.add(R.drawable.fshare294);
        mImgList.add(R.drawable.fshare295);
        mImgList.add(R.drawable.fshare296);
        mImgList.add(R.drawable.fshare297);
        mImgList.add(R.drawable.fshare298);
        mImgList.add(R.drawable.fshare299);
        mImgList.add(R.drawable.fshare300);

        // The adapter is created after the list is filled, because it reads mImgList on demand
        // whenever the ListView asks for rows.
        fshareAdater001 fAdater = new fshareAdater001();
        mListView.setAdapter(fAdater);
    }

    /**
     * mTopBar is found but not used further. The back icon is the only view wired to onClick,
     * which tells views apart by id.
     */
    private void initView() {
        mBackImageView = findViewById(R.id.back_image_view);
        mTopBar = findViewById(R.id.top_bar);
        mListView = findViewById(R.id.list_view);

        mBackImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id reach default and do nothing.
        switch (v.getId()) {
            case R.id.back_image_view:
                finish();
                break;
            default :
                break;
        }
    }

    /**
     * Declared as an inner class so it reads the outer mImgList directly. Every row reports a null
     * item and id 0, so rows can be identified only by position.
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
         * Inflates a new item_fshare002 row on each call and never reuses convertView. The label
         * is position plus one: position 0 shows 第1个 next to fshare201, and position 99 shows
         * 第100个 next to fshare300.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // With a null parent, the row root's XML layout parameters are not applied against the
            // ListView.
            View contentView = View.inflate(fshareDevActivity002.this, R.layout.item_fshare002,null);
            TextView nameTextView = contentView.findViewById(R.id.id_name);
            ImageView imageView = contentView.findViewById(R.id.id_img);

            imageView.setImageResource(mImgList.get(position));
            nameTextView.setText("第"+(position+1)+"个");
            return contentView;
        }
    }
}
