/*
 * Two-column picker. The left list shows one fixed category label per inner list passed in, and
 * the right list shows the names of the chosen category's items. children keeps a copy of each
 * category's items. childrenItem and childrenItems hold the current category's items and their
 * names, and the right adapter reads childrenItems, so both must be refilled together before
 * notifyDataSetChanged. A click on the right reports the item's name, the current groupPosition
 * and the item's id to the OnSelectListener. updateShowText restores a selection from display
 * strings, and getShowText returns the last chosen name.
 */
package com.dd.dds.android.clinic.expandtabview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.adapter.TextAdapter;
import com.dd.dds.android.clinic.dto.type.BaseType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewMiddle extends LinearLayout implements ViewBaseAction {


    private OnSelectListener mOnSelectListener;
    private ListView regionListView;

    private int groupPosition;

    /**
     * groups holds the category objects and group their names, in the same order. The left adapter
     * shows group, which is filled only in init, so setGroups does not change what is displayed.
     */
    private ArrayList<BaseType> groups = new ArrayList<BaseType>();
    private ArrayList<String> group = new ArrayList<String>();

    private LinkedList<BaseType> childrenItem = new LinkedList<BaseType>();
    private LinkedList<String> childrenItems = new LinkedList<String>();
    /**
     * Keyed 0 to n-1 by init with no gaps, so comparing an index against size() tells whether that
     * key exists.
     */
    private SparseArray<LinkedList<BaseType>> children = new SparseArray<LinkedList<BaseType>>();

    private TextAdapter earaListViewAdapter;


    private ListView plateListView;
    private TextAdapter plateListViewAdapter;


    /**
     * Selected left and right indices. Both start at 0 and change only in updateShowText, and
     * setDefaultSelect scrolls to them.
     */
    private int tEaraPosition = 0;
    private int tBlockPosition = 0;

    private String showString = "不限";

    public ViewMiddle(Context context, AttributeSet attrs,
                      List<List<BaseType>> listItems) {
        super(context, attrs);
        init(context, listItems);
    }

    /**
     * 更新显示的值
     */
    public void updateShowText(String showEara, String showBlock) {
        if (showEara == null || showBlock == null)
            return;

        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getName().equals(showEara)) {
                this.earaListViewAdapter
                        .setSelectedPosition(i);
                childrenItem.clear();
                childrenItems.clear();
                if (i < children.size()) {
                    childrenItem.addAll(children.get(i));
                }
                for (BaseType baseType : childrenItem) {
                    childrenItems.add(baseType.getName());
                }
                plateListViewAdapter.notifyDataSetChanged();
                tEaraPosition = i;
                groupPosition = i;
                break;
            }
        }

        for (int i = 0; i < childrenItem.size(); i++) {
            if (childrenItem.get(i).getName().replace("不限", "")
                    .equals(showBlock.trim())) {
                this.plateListViewAdapter.setSelectedPosition(i);
                tBlockPosition = i;
                break;
            }
        }
        setDefaultSelect();
    }

    public ViewMiddle(Context context, List<List<BaseType>> listItems) {
        super(context);
        init(context, listItems);
    }

    /**
     * Labels categories by position: inner lists 0 to 3 get fixed labels with ids 0, 1, 2 and 4,
     * and every list from index 4 onward gets the same fifth label with id 5.
     */
    private void init(Context context, List<List<BaseType>> listItems) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_region, this, true);
        regionListView = (ListView) findViewById(R.id.listView);
        plateListView = (ListView) findViewById(R.id.listView2);

        setBackgroundDrawable(getResources().getDrawable(
                R.drawable.choosearea_bg_left));

        int c = 0;

        for (List<BaseType> listItem : listItems) {
            if (c == 0) {
                BaseType t1 = new BaseType(0, "时间");
                groups.add(t1);
            } else if (c == 1) {
                BaseType t2 = new BaseType(1, "疾病");
                groups.add(t2);
            } else if (c == 2) {
                BaseType t3 = new BaseType(2, "医院");
                groups.add(t3);
            } else if (c == 3) {
                BaseType t4 = new BaseType(4, "科室");
                groups.add(t4);
            } else {
                BaseType t5 = new BaseType(5, "医生");
                groups.add(t5);
            }

            LinkedList<BaseType> tItem = new LinkedList<BaseType>();
            for (BaseType str : listItem) {
                // Copies only id and name into new objects, so later changes to the caller's items
                // are not seen here.
                BaseType baseType = new BaseType(str.getId(), str.getName());
                tItem.add(baseType);
            }
            children.put(c, tItem);
            c++;
        }

        for (BaseType s : groups) {
            group.add(s.getName());
        }

        earaListViewAdapter = new TextAdapter(context, this.group,
                R.drawable.choose_item_selected,
                R.drawable.choose_eara_item_selector);

        earaListViewAdapter.setTextSize(17);
        earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
        regionListView.setAdapter(earaListViewAdapter);
        earaListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A click on a category with no entry in children leaves the right list unchanged.
                if (position < children.size()) {
                    childrenItem.clear();
                    childrenItems.clear();
                    childrenItem.addAll(children.get(position));
                    for (BaseType baseType : childrenItem) {
                        childrenItems.add(baseType.getName());
                    }

                    plateListViewAdapter
                            .notifyDataSetChanged();
                    // groupPosition changes on a group click or in updateShowText. It starts at 0,
                    // matching the initial tEaraPosition.
                    groupPosition = position;
                }
            }

        });
        // The right list starts with category 0's items, and is empty if listItems is empty.
        if (tEaraPosition < children.size()) {
            childrenItem.addAll(children.get(tEaraPosition));
        }
        for (BaseType baseType : childrenItem) {
            childrenItems.add(baseType.getName());
        }

        plateListViewAdapter = new TextAdapter(context, this.childrenItems,
                R.drawable.choose_item_right,
                R.drawable.choose_plate_item_selector);
        plateListViewAdapter.setTextSize(15);
        plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
        plateListView.setAdapter(plateListViewAdapter);
        plateListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position indexes childrenItem, which lines up with the names the adapter shows
                // because both lists are refilled together. Unlike init, "不限" is not stripped
                // here.
                showString = childrenItem.get(position).getName();
                long id = childrenItem.get(position).getId();
                if (mOnSelectListener != null) {
                    mOnSelectListener.getValue(showString, groupPosition, id);
                }
            }

        });

        // With an empty first category the default "不限" is kept, and the strip below turns it into
        // an empty string.
        if (tBlockPosition < childrenItem.size()) {
            showString = childrenItem.get(tBlockPosition).getName();
        }

        if (showString.contains("不限")) {
            showString = showString.replace("不限", "");
        }
        setDefaultSelect();

    }

    /**
     * Only scrolls the lists to the stored positions; adapter highlighting is set separately
     * through setSelectedPosition.
     */
    public void setDefaultSelect() {
        regionListView.setSelection(tEaraPosition);
        plateListView.setSelection(tBlockPosition);

    }

    public String getShowText() {
        return showString;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        public void getValue(String showText, int groupPosition, long id);
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    public ArrayList<BaseType> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<BaseType> groups) {
        this.groups = groups;
    }

}
