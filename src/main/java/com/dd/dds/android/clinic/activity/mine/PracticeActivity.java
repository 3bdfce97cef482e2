/*
 * Shows the current user's practice points as a paged, pull-to-refresh list, with ways to add,
 * view, edit and delete entries. getPractice and deleteMsg each open a progress dialog and run
 * their AppContext call on a new thread. That thread posts the result to handler as message 0 (a
 * page of points) or 1 (a delete result), and handler updates the shared list, the footer and the
 * empty-state view on the main thread. pageNow is the shared paging state: pull-down, result code
 * 12 from a child screen and a successful delete all reset it to 0 so the list is rebuilt, while
 * onMore advances it so the next page is appended. Deleting runs from a long-press menu to a
 * confirmation dialog to deleteMsg, passing the chosen id through the practicepointid field.
 */
package com.dd.dds.android.clinic.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.AppException;
import com.dd.dds.android.clinic.activity.base.BaseActivity;
import com.dd.dds.android.clinic.commons.UIHelper;
import com.dd.dds.android.clinic.dialog.Effectstype;
import com.dd.dds.android.clinic.dialog.NiftyDialogBuilder;
import com.dd.dds.android.clinic.dto.DtoPracticepoint;
import com.dd.dds.android.clinic.dto.DtoResult;
import com.dd.dds.android.clinic.dto.DtoVisittime;
import com.dd.dds.android.clinic.view.MyPullRefreshListView;
import com.dd.dds.android.clinic.view.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名  PracticeActivity
 * @描述  执业点列表
 */

public class PracticeActivity  extends BaseActivity {
	/**
	 * Page index handed to ac.getPractice. The handler replaces list when it is 0 and appends when
	 * it is higher. The worker thread reads it when it runs, not when the fetch is started.
	 */
	private Integer pageNow = 0;
	/**
	 * Rows asked for per request; the handler also compares each reply's size against it to decide
	 * whether the "more" footer stays.
	 */
	private Integer pageSize = 10;
	
	private RelativeLayout rl_addprac;
	/**
	 * Empty-state view, shown in place of the list when the first page comes back empty.
	 */
	private RelativeLayout ll_intro;
	
	private MyPullRefreshListView practiceList;
	PracticeAdapter practiceAdapter;
	PracticeOnRefreshListener practiceOnRefreshListener;
	
	private long total = 0;
	/**
	 * The same instance is handed to PracticeAdapter, so it must only be changed in place (clear,
	 * addAll); assigning a new list here would leave the adapter showing the old one.
	 */
	private List<DtoPracticepoint> list = new ArrayList<DtoPracticepoint>();
	
	
    /**
     * Confirmation dialog, rebuilt on each dialogShow call; the delete result handler and
     * onDestroy dismiss it.
     */
    NiftyDialogBuilder dialogBuilder;
    private Effectstype effect;
	
    /**
     * Id of the point chosen for deletion, set in the long-press menu and read later by deleteMsg
     * on its worker thread.
     */
    private long practicepointid;
    /**
     * Always 1 here; passed unchanged as the second argument of ac.deleteMsg.
     */
    private int type = 1;
	
	/**
	 * Builds the header, the add row and the list, and binds the adapter to list before the first
	 * getPractice call, so the handler's notifyDataSetChanged has an adapter to refresh.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.practice_list);
		
		setHeaderTitle("我的执业点");
		setRightBtn(R.drawable.add_icon);
		// The header's right button gets an icon but is hidden; adding starts from the rl_addprac
		// row below.
		hideRightBtn();
		
		setPageName("PracticeActivity");
		
		initDialog();
		
		rl_addprac = (RelativeLayout) this.findViewById(R.id.rl_addprac);
		rl_addprac.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PracticeActivity.this,AddPracActity.class);
				
				
				// Request code 11; onActivityResult does not check it and reloads only when the
				// child returns result code 12.
				startActivityForResult(intent,11);
			}
		});
		
		
		practiceList = (MyPullRefreshListView) findViewById(R.id.practice_list);
		ll_intro = (RelativeLayout) findViewById(R.id.ll_intro);
		
		practiceOnRefreshListener = new PracticeOnRefreshListener();
		practiceList.setOnRefreshListener(practiceOnRefreshListener);
		// The footer stays hidden until a reply fills a whole page.
		practiceList.hideFootView();
		
		practiceAdapter = new PracticeAdapter(list, getLayoutInflater(), this);
		
		practiceList.setAdapter(practiceAdapter);
		
		getPractice();
	}
	
	/**
	 * @类名  PracticeOnRefreshListener
	 * @描述  下拉更新
	 */
	
	class PracticeOnRefreshListener implements MyPullRefreshListView.OnRefreshListener{
		@Override
		public void onRefresh() {
			pageNow = 0;
			getPractice();
			
			
		}

		@Override
		public void onMore() {
			pageNow ++;
			getPractice();
			
		}
		
	}
	
	/**
	 * 
	 * <p>方法描述：添加执业点 跳转回调函数</p>
	 * @param v
	 */
	@Override
	public void onRefresh(View v) {
		Intent intent = new Intent(this,AddPracActity.class);
	
		startActivityForResult(intent,11);
	}
	
	/**
	 * Any child screen that returns result code 12 makes the list reload from page 0. This covers
	 * the add screen and the edit screen opened from the long-press menu.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == 12) {
			pageNow = 0;
			getPractice();
		}
	}
	
	/**
	 * 
	 * <p>方法描述：获取执业点列表</p>
	 */
	private void getPractice() {
		this.showDialog();
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					List<DtoPracticepoint> praPoint = ac.getPractice(pageNow, pageSize);
					Message message = handler.obtainMessage(0);
					message.obj = praPoint;
					message.sendToTarget(); 
				} catch (AppException e) {
					
					sendErrorMsg(handler,e);
				}
			};
		}.start();		
	}
	
	/**
	 * Created as a field of the activity, so it handles messages on the main thread. Message 0
	 * carries a page of points and message 1 carries the delete result.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				case 0:
					List<DtoPracticepoint> _list = (List<DtoPracticepoint>) msg.obj;
					// A non-empty reply shows the list and hides the empty-state view.
					if (_list != null && (_list.size() > 0)) {
						ll_intro.setVisibility(View.GONE);
						practiceList.setVisibility(View.VISIBLE);
						
						// Page 0 clears list first, so a refresh, a reload after a child screen or
						// a reload after a delete replaces the rows instead of duplicating them.
						if (pageNow == 0){
							list.clear();
						}
						
						// The footer ("more") stays only when a full page came back, so with 10
						// rows per page a reply of 7 ends paging and a reply of 10 offers another
						// page.
						if (_list.size() < pageSize) {
							practiceList.hideFootView();
						} else {
							practiceList.showFootView();
						}
						list.addAll(_list);
					} else if (_list.size() == 0 && pageNow == 0){
						list.clear();
						ll_intro.setVisibility(View.VISIBLE);
						practiceList.setVisibility(View.GONE);
					} else if (_list.size() == 0 && pageNow > 0) {
						practiceList.hideFootView();
						UIHelper.ToastMessage(PracticeActivity.this, "没有更多数据");
					}
					// Both completion calls are made whichever gesture started the load, so the
					// pull header and the footer both leave their loading state.
					practiceAdapter.notifyDataSetChanged();
					practiceList.onRefreshComplete();
					practiceList.onMoreRefreshComplete();
					
					break;
				case 1:
					DtoResult _dResult = (DtoResult) msg.obj;

					// Only the result code "010012" counts as success. A success closes the
					// confirmation and reloads from page 0 so the deleted row disappears; any
					// other code shows a failure toast and closes the confirmation.
					if (_dResult.getCode().equals("010012")) {
						
						UIHelper.ToastMessage(PracticeActivity.this, "删除成功");
						dialogBuilder.dismiss();
						pageNow = 0;
						getPractice();
					} else {
						UIHelper.ToastMessage(PracticeActivity.this, "删除失败");
						
						dialogBuilder.dismiss();
					}
					
					break;
				default:
					break;
			}
			
			
			// These run for every message, including errors posted by sendErrorMsg, so the
			// progress dialog opened by getPractice or deleteMsg is always closed here.
			dismissDialog();
			handleErrorMsg(msg);
			
		}
	};
	
	
	
	/**
	 * Reads the activity's list instance directly, so the rows follow every change the handler
	 * makes. The item id is just the position.
	 */
	class PracticeAdapter extends BaseAdapter{

		private List<DtoPracticepoint> contents;
		
		private LayoutInflater inflater;
		
		Context context;
		
		public PracticeAdapter(List<DtoPracticepoint> contents, LayoutInflater inflater,Context context) {
			this.contents = contents;
			this.inflater = inflater;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return contents.size();
		}

		@Override
		public Object getItem(int position) {
			return contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when one is given and fills it from the point at this position. The
		 * click and long-press listeners are attached again on every call, so they always refer to
		 * the current row's point.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.hospital_item, parent, false);
			}

			final DtoPracticepoint practicepoint = contents.get(position);

			ImageView bodyImageView = ViewHolder.get(convertView, R.id.iv_icon);
			
			TextView hospAddre = ViewHolder.get(convertView, R.id.tv_hospintro);
			
			TextView hospName = ViewHolder.get(convertView, R.id.tv_hospname);
			
			TextView keShi = ViewHolder.get(convertView, R.id.tv_keshi);
			
			TextView tv_time1 = ViewHolder.get(convertView, R.id.tv_time1);
			TextView tv_time2 = ViewHolder.get(convertView, R.id.tv_time2);
			TextView tv_time3 = ViewHolder.get(convertView, R.id.tv_time3);
			
			TextView tv_more = ViewHolder.get(convertView, R.id.tv_more);
			
			// A point with no department shows empty department, hospital name and address.
			keShi.setText(practicepoint.getDepartment()==null ? "" : practicepoint.getDepartment().getName());
			
			hospName.setText(practicepoint.getDepartment()==null ? "" : practicepoint.getDepartment().getDhospital().getName());
			
			hospAddre.setText(practicepoint.getDepartment()==null ? "" : practicepoint.getDepartment().getDhospital().getAddress());
			
			List<DtoVisittime> vt =  practicepoint.getVisittime();
			
			// Shows one time slot per visit time, up to three. With four or more it also shows the
			// "more" label; for example, 5 entries show three slots plus "more".
			if (vt != null && vt.size() > 0) {
				if (vt.size() == 1) {
					tv_time1.setVisibility(View.VISIBLE);
					tv_time2.setVisibility(View.GONE);
					tv_time3.setVisibility(View.GONE);
					tv_more.setVisibility(View.GONE);
				} else if (vt.size() == 2) {
					tv_time1.setVisibility(View.VISIBLE);
					tv_time2.setVisibility(View.VISIBLE);
					tv_time3.setVisibility(View.GONE);
					tv_more.setVisibility(View.GONE);
				} else if (vt.size() == 3) {
					tv_time1.setVisibility(View.VISIBLE);
					tv_time2.setVisibility(View.VISIBLE);
					tv_time3.setVisibility(View.VISIBLE);
					tv_more.setVisibility(View.GONE);
				} else {
					tv_time1.setVisibility(View.VISIBLE);
					tv_time2.setVisibility(View.VISIBLE);
					tv_time3.setVisibility(View.VISIBLE);
					tv_more.setVisibility(View.VISIBLE);
				}
				
				
				// Each of the first three entries fills slot i from its week and period. Week 1–6
				// map to Monday–Saturday and 0 to Sunday; period 0, 1 and 2 map to morning,
				// afternoon and evening. For example, week 3 with period 1 gives "周三下午". Any other
				// pair leaves the slot's text as it was.
				for (int i =0; i< vt.size(); i++) {
					
					DtoVisittime vte = vt.get(i);
					
					if (i == 0) {
						tv_more.setVisibility(View.GONE);
						if (vte.getWeek() == 1 && vte.getPeriod() == 0) {
							tv_time1.setText("周一上午");
						} else if  (vte.getWeek() == 1 && vte.getPeriod() == 1) {
							tv_time1.setText("周一下午");
						} else if  (vte.getWeek() == 1 && vte.getPeriod() == 2) {
							tv_time1.setText("周一晚上");
						} else if  (vte.getWeek() == 2 && vte.getPeriod() == 0) {
							tv_time1.setText("周二上午");
						} else if  (vte.getWeek() == 2 && vte.getPeriod() == 1) {
							tv_time1.setText("周二下午");
						} else if  (vte.getWeek() == 2 && vte.getPeriod() == 2) {
							tv_time1.setText("周二晚上");
						} else if  (vte.getWeek() == 3 && vte.getPeriod() == 0) {
							tv_time1.setText("周三上午");
						} else if  (vte.getWeek() == 3 && vte.getPeriod() == 1) {
							tv_time1.setText("周三下午");
						} else if  (vte.getWeek() == 3 && vte.getPeriod() == 2) {
							tv_time1.setText("周三晚上");
						}else if  (vte.getWeek() == 4 && vte.getPeriod() == 0) {
							tv_time1.setText("周四上午");
						} else if  (vte.getWeek() == 4 && vte.getPeriod() == 1) {
							tv_time1.setText("周四下午");
						} else if  (vte.getWeek() == 4 && vte.getPeriod() == 2) {
							tv_time1.setText("周四晚上");
						}else if  (vte.getWeek() == 5 && vte.getPeriod() == 0) {
							tv_time1.setText("周五上午");
						} else if  (vte.getWeek() == 5 && vte.getPeriod() == 1) {
							tv_time1.setText("周五下午");
						} else if  (vte.getWeek() == 5 && vte.getPeriod() == 2) {
							tv_time1.setText("周五晚上");
						}else if  (vte.getWeek() == 6 && vte.getPeriod() == 0) {
							tv_time1.setText("周六上午");
						} else if  (vte.getWeek() == 6 && vte.getPeriod() == 1 ) {
							tv_time1.setText("周六下午");
						} else if  (vte.getWeek() == 6 && vte.getPeriod() == 2 ) {
							tv_time1.setText("周六晚上");
						} else if  (vte.getWeek() == 0 && vte.getPeriod() == 0) {
							tv_time1.setText("周日上午");
						} else if  (vte.getWeek() == 0 && vte.getPeriod() == 1 ) {
							tv_time1.setText("周日下午");
						} else if  (vte.getWeek() == 0 && vte.getPeriod() == 2 ) {
							tv_time1.setText("周日晚上");
						}
					}else if (i == 1) {
						tv_more.setVisibility(View.GONE);
						
						if (vte.getWeek() == 1 && vte.getPeriod() == 0) {
							tv_time2.setText("周一上午");
						} else if  (vte.getWeek() == 1 && vte.getPeriod() == 1) {
							tv_time2.setText("周一下午");
						} else if  (vte.getWeek() == 1 && vte.getPeriod() == 2) {
							tv_time2.setText("周一晚上");
						} else if  (vte.getWeek() == 2 && vte.getPeriod() == 0) {
							tv_time2.setText("周二上午");
						} else if  (vte.getWeek() == 2 && vte.getPeriod() == 1) {
							tv_time2.setText("周二下午");
						} else if  (vte.getWeek() == 2 && vte.getPeriod() == 2) {
							tv_time2.setText("周二晚上");
						} else if  (vte.getWeek() == 3 && vte.getPeriod() == 0) {
							tv_time2.setText("周三上午");
						} else if  (vte.getWeek() == 3 && vte.getPeriod() == 1) {
							tv_time2.setText("周三下午");
						} else if  (vte.getWeek() == 3 && vte.getPeriod() == 2) {
							tv_time2.setText("周三晚上");
						}else if  (vte.getWeek() == 4 && vte.getPeriod() == 0) {
							tv_time2.setText("周四上午");
						} else if  (vte.getWeek() == 4 && vte.getPeriod() == 1) {
							tv_time2.setText("周四下午");
						} else if  (vte.getWeek() == 4 && vte.getPeriod() == 2) {
							tv_time2.setText("周四晚上");
						}else if  (vte.getWeek() == 5 && vte.getPeriod() == 0) {
							tv_time2.setText("周五上午");
						} else if  (vte.getWeek() == 5 && vte.getPeriod() == 1) {
							tv_time2.setText("周五下午");
						} else if  (vte.getWeek() == 5 && vte.getPeriod() == 2) {
							tv_time2.setText("周五晚上");
						}else if  (vte.getWeek() == 6 && vte.getPeriod() == 0) {
							tv_time2.setText("周六上午");
						} else if  (vte.getWeek() == 6 && vte.getPeriod() == 1 ) {
							tv_time2.setText("周六下午");
						} else if  (vte.getWeek() == 6 && vte.getPeriod() == 2 ) {
							tv_time2.setText("周六晚上");
						} else if  (vte.getWeek() == 0 && vte.getPeriod() == 0) {
							tv_time2.setText("周日上午");
						} else if  (vte.getWeek() == 0 && vte.getPeriod() == 1 ) {
							tv_time2.setText("周日下午");
						} else if  (vte.getWeek() == 0 && vte.getPeriod() == 2 ) {
							tv_time2.setText("周日晚上");
						}
					} else if (i == 2) {
						tv_more.setVisibility(View.GONE);
						
						if (vte.getWeek() == 1 && vte.getPeriod() == 0) {
							tv_time3.setText("周一上午");
						} else if  (vte.getWeek() == 1 && vte.getPeriod() == 1) {
							tv_time3.setText("周一下午");
						} else if  (vte.getWeek() == 1 && vte.getPeriod() == 2) {
							tv_time3.setText("周一晚上");
						} else if  (vte.getWeek() == 2 && vte.getPeriod() == 0) {
							tv_time3.setText("周二上午");
						} else if  (vte.getWeek() == 2 && vte.getPeriod() == 1) {
							tv_time3.setText("周二下午");
						} else if  (vte.getWeek() == 2 && vte.getPeriod() == 2) {
							tv_time3.setText("周二晚上");
						} else if  (vte.getWeek() == 3 && vte.getPeriod() == 0) {
							tv_time3.setText("周三上午");
						} else if  (vte.getWeek() == 3 && vte.getPeriod() == 1) {
							tv_time3.setText("周三下午");
						} else if  (vte.getWeek() == 3 && vte.getPeriod() == 2) {
							tv_time3.setText("周三晚上");
						}else if  (vte.getWeek() == 4 && vte.getPeriod() == 0) {
							tv_time3.setText("周四上午");
						} else if  (vte.getWeek() == 4 && vte.getPeriod() == 1) {
							tv_time3.setText("周四下午");
						} else if  (vte.getWeek() == 4 && vte.getPeriod() == 2) {
							tv_time3.setText("周四晚上");
						}else if  (vte.getWeek() == 5 && vte.getPeriod() == 0) {
							tv_time3.setText("周五上午");
						} else if  (vte.getWeek() == 5 && vte.getPeriod() == 1) {
							tv_time3.setText("周五下午");
						} else if  (vte.getWeek() == 5 && vte.getPeriod() == 2) {
							tv_time3.setText("周五晚上");
						}else if  (vte.getWeek() == 6 && vte.getPeriod() == 0) {
							tv_time3.setText("周六上午");
						} else if  (vte.getWeek() == 6 && vte.getPeriod() == 1 ) {
							tv_time3.setText("周六下午");
						} else if  (vte.getWeek() == 6 && vte.getPeriod() == 2 ) {
							tv_time3.setText("周六晚上");
						} else if  (vte.getWeek() == 0 && vte.getPeriod() == 0) {
							tv_time3.setText("周日上午");
						} else if  (vte.getWeek() == 0 && vte.getPeriod() == 1 ) {
							tv_time3.setText("周日下午");
						} else if  (vte.getWeek() == 0 && vte.getPeriod() == 2 ) {
							tv_time3.setText("周日晚上");
						}
					} else {
						tv_more.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// With no visit times, all three slots and "more" are hidden.
				tv_time1.setVisibility(View.GONE);
				tv_time2.setVisibility(View.GONE);
				tv_time3.setVisibility(View.GONE);
				tv_more.setVisibility(View.GONE);
			}
		

			

			// A tap opens the detail screen read-only (seedetail = 1), passing the point as the
			// Serializable extra "hospListEntity".
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PracticeActivity.this, PracticeDetailActity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("hospListEntity", practicepoint);
					intent.putExtras(bundle);
					intent.putExtra("seedetail", 1);
					startActivity(intent);					
				}
			});
			
			// A long press opens an action menu whose minimum width is 90% of the window's visible
			// frame; for a 1080-px-wide frame that is 972 px. Returning true consumes the long
			// press, so the tap listener does not also fire.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					final Dialog dialog = new Dialog(PracticeActivity.this,R.style.CustomDialogTheme);
					
					Rect displayRectangle = new Rect();
			        Window window = PracticeActivity.this.getWindow();
			        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
					
			        LayoutInflater inflater = (LayoutInflater) PracticeActivity.this
			        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.regtype_select_dialog,null);
					layout.setMinimumWidth((int)(displayRectangle.width() * 0.9f));
					dialog.setContentView(layout);
					
					RadioGroup rgRegTypeSelect = (RadioGroup) layout.findViewById(R.id.rg_regtype_select);
					rgRegTypeSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// Choosing delete stores this row's id and asks for confirmation. Any
							// other choice opens the detail screen in update mode with request
							// code 11, so a result code of 12 from it reloads the list.
							if (checkedId == R.id.rb_delete_practice) {
								// The id is kept in a field because the confirmation dialog's
								// button calls deleteMsg later, and deleteMsg reads it from there.
								practicepointid = practicepoint.getPracticepointid();
								dialogShow();
							} else {
								Intent intent = new Intent(PracticeActivity.this, PracticeDetailActity.class);
								
								intent.putExtra("update", 1);
								Bundle bundle = new Bundle();
								bundle.putSerializable("hospListEntity", practicepoint);
								intent.putExtras(bundle);
				
								startActivityForResult(intent,11);
							}
						
							// The menu closes after either choice.
							dialog.dismiss();
						}
					});
					
					dialog.show();
					return true;
				}
			});
			
			return convertView;
		}
		
	}
	
	
	/**
	 * Builds a new confirmation dialog and stores it in dialogBuilder. Its confirm button calls
	 * deleteMsg and leaves the dialog open, because handler message 1 closes it when the result
	 * arrives; its cancel button only closes it.
	 */
	public void dialogShow(){
         dialogBuilder= new NiftyDialogBuilder(PracticeActivity.this,R.style.dialog_untran);
        
         effect = Effectstype.Newspager;
         
         dialogBuilder.withTitle("确定删除?")
                 .withDividerColor("#11000000")
                 .withMessageColor("#FFFFFF")
                 .withIcon(getResources().getDrawable(R.drawable.icon))
                 .isCancelableOnTouchOutside(true)
                 .withDuration(700)
                 .withEffect(effect)
                 .withButton1Text("确定")
                 .withButton2Text("取消")
                 .setButton1Click(new View.OnClickListener() {

                     @Override
                     public void onClick(View v) {
                    	 deleteMsg();
                     }
                 })
                 .setButton2Click(new View.OnClickListener() {

                     @Override
                     public void onClick(View v) {
                         dialogBuilder.dismiss();

                     }
                 }).show();
        
      
	}
	
	
	/**
	 * Shows the progress dialog, then deletes the point whose id is in practicepointid off the
	 * main thread. It posts message 1 with the DtoResult, or passes an AppException to
	 * sendErrorMsg.
	 */
	private void deleteMsg() {
		this.showDialog();
		new Thread() {
			public void run() {
				AppContext ac = getAppContext();
				try {
					DtoResult dtoResult = ac.deleteMsg(practicepointid, type);
					
					Message msg = handler.obtainMessage(1);
					msg.obj = dtoResult;
					msg.sendToTarget();
					
				} catch (AppException e) {
					sendErrorMsg(handler,e);
				}
			};
		}.start();
	}
	
	/**
	 * Closes the confirmation dialog if it is still showing when the activity is destroyed, and
	 * drops the reference to it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialogBuilder != null
				&& dialogBuilder.isShowing()) {
			dialogBuilder.dismiss();
			dialogBuilder = null;
		}
	};
	
}
