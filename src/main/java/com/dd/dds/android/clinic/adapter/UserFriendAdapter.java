/*
 * Binds a list of patient-attention records to list rows, treating the last element as a footer
 * that shows a contact count instead of a patient. getView reuses row views through a ViewHolder
 * stored as each view's tag and fills in the patient fields. It shows a letter header only on the
 * first row of each letter group, using the two SectionIndexer methods at the bottom. Taps on the
 * row, the health-file icon or the dossier icon open HealthFileActity for a result with request
 * code 11. A tap on the attention icon posts a CancleCare event on ParkAppBus.main.
 */
package com.dd.dds.android.clinic.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dd.dds.android.clinet.R;
import com.dd.dds.android.clinic.AppContext;
import com.dd.dds.android.clinic.activity.chat.ParkAppBus;
import com.dd.dds.android.clinic.activity.service.HealthFileActity;
import com.dd.dds.android.clinic.dto.VoPatientattention;
import com.dd.dds.android.clinic.entity.User;
import com.dd.dds.android.clinic.eventbusentity.CancleCare;
import com.dd.dds.android.clinic.fragment.MainFragment;
import com.dd.dds.android.clinic.utils.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("DefaultLocale")
public class UserFriendAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Backing list; updateListView swaps in the reference it is given, so later edits to that list
     * show up on the next redraw.
     */
    private List<VoPatientattention> data;
    private Context ct;
    /**
     * Shared by every getView call; it only holds the holder of the row being bound at that
     * moment.
     */
    private ViewHolder holder;

    public UserFriendAdapter(Context ct, List<VoPatientattention> datas) {
        this.ct = ct;
        this.data = datas;
    }

    /**
     * Replaces the whole list and triggers a redraw; the last element of the new list becomes the
     * count footer.
     */
    public void updateListView(List<VoPatientattention> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    public void remove(User user) {
        data.remove(user);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows inflate note_item once and cache each child lookup in a holder kept as the
        // view's tag; recycled rows read that holder back, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(ct)
                    .inflate(R.layout.note_item, null);
            holder.userName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.sex = (ImageView) convertView.findViewById(R.id.tv_sex);
            holder.content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.iv_dossier = (ImageView) convertView
                    .findViewById(R.id.iv_dossier);
            holder.iv_files = (ImageView) convertView.findViewById(R.id.tv_health);
            holder.layout = convertView.findViewById(R.id.layout);
            holder.iv_isguanzhu = (ImageView) convertView.findViewById(R.id.iv_isguanzhu);
            holder.index = (TextView) convertView.findViewById(R.id.tv_index);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VoPatientattention item = data.get(position);
        // The last element is never shown as a patient but as a footer whose count excludes
        // itself, e.g. eleven elements give "10位联系人". Because views are recycled, each branch sets
        // the visibility of rl_item, index and tv_count again.
        if (position == data.size() - 1) {
            holder.rl_item.setVisibility(View.GONE);
            holder.index.setVisibility(View.GONE);
            holder.tv_count.setVisibility(View.VISIBLE);
            holder.tv_count.setText(data.size() - 1 + "位联系人");

        } else {
            holder.tv_count.setVisibility(View.GONE);
            holder.rl_item.setVisibility(View.VISIBLE);
            holder.index.setVisibility(View.VISIBLE);
            holder.userName.setText(item.getName());
            // A missing comment or age shows as empty text, so a recycled row does not keep the
            // previous patient's value.
            holder.content.setText(item.getComment() == null ? "" : item.getComment());
            holder.age.setText(item.getAge() == null ? "" : item.getAge() + "");
            // hrCount and dossierCount are unboxed here, so both must be non-null for patient
            // rows; the files icon goes INVISIBLE and keeps its space, while the dossier icon goes
            // GONE.
            if (item.getHrCount().shortValue() > 0) {
                holder.iv_files.setVisibility(View.VISIBLE);
            } else {
                holder.iv_files.setVisibility(View.INVISIBLE);
            }
            // A positive doctorattentionid marks a followed patient; otherwise the icon is
            // disabled, so its click listener below only reacts for followed patients.
            if (item.getDoctorattentionid() > 0) {
                holder.iv_isguanzhu.setEnabled(true);
                holder.iv_isguanzhu.setImageResource(R.drawable.focus_all);
            } else {
                holder.iv_isguanzhu.setImageResource(R.drawable.attention_icon);
                holder.iv_isguanzhu.setEnabled(false);
            }
            if (item.getDossierCount().shortValue() > 0) {
                holder.iv_dossier.setVisibility(View.VISIBLE);
            } else {
                holder.iv_dossier.setVisibility(View.GONE);
            }
            // Gender 0 shows the man icon, any other value the woman icon, and null clears the
            // image so a reused row shows none.
            if (item.getGender() != null) {
                if (item.getGender().shortValue() == 0) {
                    holder.sex.setImageResource(R.drawable.man_icon);

                } else {
                    holder.sex.setImageResource(R.drawable.woman_icon);
                }
            } else {
                holder.sex.setImageDrawable(null);
            }
            // The avatar URL is the upload prefix from AppContext followed by the record's
            // portrait value.
            ImageLoader.getInstance().displayImage(
                    AppContext.getInstance().getUploadfilepic()
                            + item.getPortrait(), holder.iv,
                    ImageLoadOptions.getOptions());

            // The section is the char code of the first sort letter, and the header is shown only
            // when this row is the first in the list with that letter. For sort letters A, A, B,
            // rows 0 and 2 show a header and row 1 hides it.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                holder.index.setVisibility(View.VISIBLE);
                holder.index.setText(item.getSortLetters());
            } else {
                holder.index.setVisibility(View.GONE);
            }

            // Listeners are set again on each bind so they capture this position's item, not the
            // one a recycled view last showed; patientionId and gzId both carry
            // patientattentionid.
            holder.iv_files.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(ct, HealthFileActity.class);
                    intent.putExtra("patientionId",
                            item.getPatientattentionid());
                    intent.putExtra("userId", item.getUserid());
                    intent.putExtra("gzId", item.getPatientattentionid());
                    intent.putExtra("fromUserFriendAdapter", 1);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("voPatientattention", item);
                    intent.putExtras(bundle);
                    ((MainFragment) ct).startActivityForResult(intent,
                            11);
                }
            });

            // Sends the record's doctorattentionid with callBack false to subscribers on the main
            // bus; the adapter changes no data itself.
            holder.iv_isguanzhu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CancleCare backFlag = new CancleCare();
                    backFlag.setId(item.getDoctorattentionid());
                    backFlag.setCallBack(false);
                    ParkAppBus.main
                            .post(backFlag);

                }
            });

            // Same extras as the files icon, but the screen is started through the context cast to
            // Activity instead of MainFragment.
            holder.iv_dossier.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ct, HealthFileActity.class);
                    intent.putExtra("patientionId",
                            item.getPatientattentionid());
                    intent.putExtra("userId", item.getUserid());
                    intent.putExtra("gzId", item.getPatientattentionid());
                    Bundle bundle = new Bundle();
                    intent.putExtra("fromUserFriendAdapter", 1);
                    bundle.putSerializable("voPatientattention", item);
                    intent.putExtras(bundle);
                    ((Activity) ct).startActivityForResult(intent,
                            11);
                }
            });

            // Tapping the row body opens the same screen, with the same extras, as the files icon.
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ct, HealthFileActity.class);
                    intent.putExtra("patientionId",
                            item.getPatientattentionid());
                    intent.putExtra("userId", item.getUserid());
                    intent.putExtra("gzId", item.getPatientattentionid());
                    intent.putExtra("fromUserFriendAdapter", 1);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("voPatientattention", item);
                    intent.putExtras(bundle);
                    ((MainFragment) ct).startActivityForResult(intent,
                            11);
                }
            });

        }
        return convertView;
    }

    /**
     * Child views of one note_item row, found once when the row is inflated.
     */
    static class ViewHolder {
        TextView userName;
        TextView age;
        TextView content;
        TextView index;
        TextView tv_count;
        ImageView sex;
        ImageView iv;
        ImageView iv_dossier;
        ImageView iv_isguanzhu;
        ImageView iv_files;
        RelativeLayout rl_item;
        View layout;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the raw first character of sortLetters as an int, without changing case;
        // sortLetters must be non-empty.
        return data.get(position).getSortLetters().charAt(0);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose upper-cased first sort letter equals the section,
        // returning -1 when none matches; the footer element is included in the scan, so it needs
        // sort letters too.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = data.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }


    @Override
    public Object[] getSections() {
        // No section labels are provided; headers come from each row's own sort letters.
        return null;
    }
}
