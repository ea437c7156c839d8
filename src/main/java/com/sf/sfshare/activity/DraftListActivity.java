/*
 * Lists the current user's saved drafts from the local "draft" table and lets the user open or
 * delete them. getDatas fills the shared datas list, which the adapter shows directly. onCreate
 * loads before init builds the views, and onResume clears and reloads so changes made on other
 * screens appear. Tapping a row hands its bean to EditShareTabActivity. A horizontal drag on one
 * row, tracked by ItemToucherLister, deletes that row's record, while doDelete() removes all
 * checked drafts and their photo files with one SQL IN clause.
 */
package com.sf.sfshare.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.client.fmk.tools.Log;
import com.sf.sfshare.R;
import com.sf.sfshare.adapter.ShowDraftAdapter;
import com.sf.sfshare.bean.DraftInfBean;
import com.sf.sfshare.util.MySQLiteHelper;
import com.sf.sfshare.util.SQLUtil;
import com.sf.sfshare.util.ServiceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**草稿箱*/
public class DraftListActivity extends BaseActivity implements View.OnClickListener{
	/**顶部标题*/
	public TextView title;
	/**列表*/
	public ListView listview;
	/**列表数据*/
	public List<DraftInfBean> datas = new ArrayList<DraftInfBean>();
	/**
	 * Built over datas itself, so every change to datas must be followed by notifyDataSetChanged
	 * for the list to match.
	 */
	public ShowDraftAdapter draftAdapter;
	public Button mDelDraftBtn;
	public Button share_button;
	public TextView draft_hint;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draft_list_layout);

		// Loading before init matters: init checks datas.size() to decide between the list and the
		// empty hint.
		getDatas();
		init();
	}

	public void init(){
		//绑定顶部标题
		title = (TextView) findViewById(R.id.title_tv);
		title.setText(getString(R.string.draftBox));
		mDelDraftBtn = (Button)findViewById(R.id.right3_btn);
	    mDelDraftBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.delete));
	    mDelDraftBtn.setVisibility(View.INVISIBLE);
	    mDelDraftBtn.setOnClickListener(this);
		//绑定列表
		listview = (ListView) findViewById(R.id.draft_list);
		draftAdapter = new ShowDraftAdapter(this, datas);
		listview.setAdapter(draftAdapter);
		//点击列表项打开草稿编辑
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positon,
					long arg3) {
				// The bean is sent under the extra key "draft_bean" and must be Serializable to
				// travel in the intent.
				DraftInfBean info = (DraftInfBean) listview.getAdapter().getItem(positon);
				Intent intent = new Intent();
				intent.putExtra("draft_bean", info);
				intent.setClass(DraftListActivity.this,EditShareTabActivity.class);
				startActivity(intent);
			}
		});
		// The touch listener returns false in every case, so the ListView still receives the
		// events for item clicks and scrolling.
		listview.setOnTouchListener(new ItemToucherLister());
		 share_button = (Button) findViewById(R.id.share_button);
		 share_button.setOnClickListener(this);
		 share_button.setVisibility(View.GONE);
		draft_hint = (TextView) findViewById(R.id.draft_hint);
		// With no drafts the list is hidden and the hint shown; onResume turns the list back on
		// once rows exist.
		if(datas.size()==0){
			listview.setVisibility(View.GONE);
			share_button.setVisibility(View.GONE);
			draft_hint.setVisibility(View.VISIBLE);
			mDelDraftBtn.setVisibility(View.INVISIBLE);
		}
	}

	protected void removeListItem(View rowView, int positon){
	}

	/**
	 * Appends rows for the current user_id to datas without clearing it, so a reload must clear
	 * first. Text columns are set only when not null, leaving the bean's defaults otherwise. Any
	 * exception is printed and the rows read so far are kept, and the finally block closes both
	 * the cursor and the database.
	 */
	public void getDatas(){
		SQLiteDatabase db = MySQLiteHelper.getInstance(this).getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = SQLUtil.query(db, this, "draft", SQLUtil.draftcolumns, "use_id" +"='"+ServiceUtil.getUserId(this)+"'");
			while(cursor!=null&&cursor.moveToNext()){
				DraftInfBean draftInf = new DraftInfBean();
				draftInf.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				draftInf.setShare_type(cursor.getInt(cursor.getColumnIndex("shareType")));
				if (cursor.getString(cursor.getColumnIndex("title")) != null) {
					draftInf.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					Log.v("kai title ="+cursor.getString(cursor.getColumnIndex("title")));
				}
				draftInf.setPay_type(cursor.getInt(cursor.getColumnIndex("pay_type")));
				if (cursor.getString(cursor.getColumnIndex("story")) != null) {
					draftInf.setStory(cursor.getString(cursor.getColumnIndex("story")));
				}
				if (cursor.getString(cursor.getColumnIndex("photo_path1")) != null) {
					draftInf.setPhoto_path1(cursor.getString(cursor.getColumnIndex("photo_path1")));
				}
				if (cursor.getString(cursor.getColumnIndex("photo_path2")) != null) {
					draftInf.setPhoto_path2(cursor.getString(cursor.getColumnIndex("photo_path2")));
				}
				if (cursor.getString(cursor.getColumnIndex("photo_path3")) != null) {
					draftInf.setPhoto_path3(cursor.getString(cursor.getColumnIndex("photo_path3")));
				}
				datas.add(draftInf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
			if (db!=null) {
				db.close();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared first because getDatas only appends; without this each resume would duplicate
		// every draft.
		this.datas.clear();
		getDatas();
		draftAdapter.notifyDataSetChanged();
		if(datas.size()>0){
			listview.setVisibility(View.VISIBLE);
			draft_hint.setVisibility(View.GONE);
		}
	}

	public void deletePhoto(String photoPath){
		File file = new File(photoPath);
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * Collects the checked beans into a separate Vector before removing any, so datas is not
	 * shrunk while it is scanned by index. For checked ids 3 and 7 the clause becomes "_id IN(3,
	 * 7)". For each selected bean, any stored photo paths are deleted and the bean is removed from
	 * datas.
	 */
	public void doDelete(){
		Vector<DraftInfBean> indexVector = new Vector<DraftInfBean>();
		for (int i=0;i<datas.size();i++) {
			if (datas.get(i).getIscheck()) {
				indexVector.add(datas.get(i));
			}
		}
		StringBuffer selectStr = new StringBuffer();
		selectStr.append("_id");
		selectStr.append(" IN(");
		int num = indexVector.size();
		for(int j=0;j<num;j++){
			Log.v("id = "+String.valueOf(indexVector.get(j).getId()));
			selectStr.append(indexVector.get(j).getId());
			// Separator only between ids: with num=2, j=0 appends ", " and j=1 does not.
			if(j<num-1){
				selectStr.append(", ");
			}
			if (indexVector.get(j).getPhoto_path1()!=null) {
				deletePhoto(indexVector.get(j).getPhoto_path1());
			}
			if (indexVector.get(j).getPhoto_path2()!=null) {
				deletePhoto(indexVector.get(j).getPhoto_path2());
			}
			if (indexVector.get(j).getPhoto_path3()!=null) {
				deletePhoto(indexVector.get(j).getPhoto_path3());
			}
			// Removes by object rather than index, so earlier removals do not shift which bean is
			// taken out.
			datas.remove(indexVector.get(j));
		}
		selectStr.append(")");
		SQLiteDatabase database = MySQLiteHelper.getInstance(this).getReadableDatabase();
		database.delete("draft", selectStr.toString() , null);
		database.close();
		draftAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Deletes the row whose _id belongs to the bean at this adapter position, using a bound
	 * argument, then drops it from datas. It does not refresh the adapter; the touch handler calls
	 * notifyDataSetChanged after it.
	 */
	public void doDelete(int positon){
		if (datas.size()>0) {
			SQLUtil.delete(this, "draft", "_id=?", new String[]{String.valueOf(datas.get(positon).getId())});
			datas.remove(positon);
		}
		if(datas.size()==0){
			draft_hint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Drag state shared by the touch listener: the down point, the row it hit and that row's
	 * original left/top, the previous event point, and the row view being moved.
	 */
	public float oldx;
	public float oldy;
	public int oldpositon;
	public int oldleft;
	public int oldtop;
	public float x;
	public float y;
	public float lastx;
	public float lasty;
	public View moveView=null;
	class ItemToucherLister implements View.OnTouchListener{
		@Override
		public boolean onTouch(View view, MotionEvent motionevent) {
            switch(motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	oldx = motionevent.getX();
    			oldy = motionevent.getY();
    			lastx = motionevent.getX();
    			lasty = motionevent.getY();
    			// pointToPosition returns an adapter position, or -1 when the touch is not over
    			// any row.
    			oldpositon = ((ListView) view).pointToPosition((int) oldx,(int) oldy);
    			//getChildAt 需要可见子项下标，而不是适配器位置
    			moveView = ((ListView) view).getChildAt(oldpositon - ((ListView) view).getFirstVisiblePosition());
    			if(moveView!=null){
    				oldleft = moveView.getLeft();
    				oldtop = moveView.getTop();
    			}
                return false;
            case MotionEvent.ACTION_UP:
            	x = motionevent.getX();
    			y = motionevent.getY();
    			int position2 = ((ListView) view).pointToPosition((int) x,(int) y);
    			
    			Log.v("DraftListActivity....oldpositon= "+oldpositon);
    			Log.v("DraftListActivity....position2= "+position2);
    			// A delete needs the up event on the same valid row as the down event and more
    			// than 300 px of horizontal travel. For example, down at x=50 and up at x=400
    			// gives 350 and deletes; up at x=200 gives 150 and snaps the row back to
    			// oldleft/oldtop.
    			if(oldpositon==position2&&position2!=-1){
    				if(Math.abs(x-oldx)>300){
    					Log.v("DraftListActivity....deletePositon= "+oldpositon);
    					doDelete(oldpositon);
    					
    					draftAdapter.notifyDataSetChanged();
    				}else if(moveView!=null){
    					moveView.layout(oldleft, oldtop, oldleft+moveView.getWidth(), oldtop+moveView.getHeight());
    				}
    				
    			}else if(moveView!=null){
    				moveView.layout(oldleft, oldtop, oldleft+moveView.getWidth(), oldtop+moveView.getHeight());
    			}
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                return false;
            }
            //按下以外的移动与抬起事件都让当前行跟随手指水平移动
            Log.v(".........lastx="+lastx);
			Log.v(".........motionevent.getX()="+motionevent.getX());
			
			// dx is measured from the previous event, not from the down point, so the row moves
			// step by step. For example, lastx=120 and a current x of 135 shift it 15 px right.
			int dx = (int)motionevent.getX()-(int)lastx;
			if(moveView!=null){
				Log.v("vvvvv.......dx="+dx);
				int left = moveView.getLeft()+dx;
				int top = moveView.getTop();
				int right = left+moveView.getWidth();
				int bottom = moveView.getBottom();
				moveView.layout(left, top, right, bottom);
				// lastx is updated only when a row is being moved, so the next dx stays relative
				// to the last applied shift.
				lastx = (int) motionevent.getX(); //记录下本次移动的位置
				lasty = (int) motionevent.getY();
			}
            return false;
		}
	}

	/**
	 * share_button only logs the titles of checked drafts; left_btn runs the batch delete of all
	 * checked drafts.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_button:
			for (DraftInfBean inf : datas) {
				if (inf.getIscheck()) {
					Log.v("aaaaaaaaa title ="+inf.getTitle());
				}
			}
			break;
		case R.id.left_btn:
			
			doDelete();
			break;

		default:
			break;
		}
	}
}
