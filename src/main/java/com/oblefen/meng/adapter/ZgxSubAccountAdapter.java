/*
 * Shows a list of sub-accounts in a RecyclerView, followed by one footer row that opens the
 * sub-account edit screen so a new one can be added. The row count is the header count (zero) plus
 * the list size plus the footer count (one), and getItemViewType maps each position to content or
 * footer so onCreateViewHolder inflates the matching layout. A content row's delete and select
 * controls call updateSubAccountStatus, which sends the new status to the server. On success it
 * changes or removes the entry in the shared accounts list and notifies the adapter. The list
 * passed in is kept by reference and changed in place by the append, clear and status methods.
 */
package com.oblefen.meng.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.activity.share.SubAccountEditActivity;
import com.oblefen.meng.bean.ZgxSubAccount;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.views.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class ZgxSubAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //顶部View个数
    private int headerCount = 0;
    //底部View个数
    private int footerCount = 1;
    //内容Item类型
    public static final int TYPE_CONTENT = 1;
    //头部View类型
    public static final int TYPE_HEADER = 0;
    //底部View类型
    public static final int TYPE_FOOTER = 2;

    private Context context;
    /**
     * Kept by reference, not copied, so appendAccounts, clearAccounts and the server callbacks
     * change the caller's list as well.
     */
    private List<ZgxSubAccount> accounts;
    private LayoutInflater inflater;
    /**
     * Built once per adapter; updateSubAccountStatus shows it when a request starts, and both the
     * success and failure callbacks dismiss it.
     */
    public Dialog loadingDialog;

    public ZgxSubAccountAdapter(Context context, List<ZgxSubAccount> accounts) {
        this.context = context;
        this.accounts = accounts;
        loadingDialog = MessagePop.createLoadingDialog(context);
        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // With no header and one footer, three accounts give 0 + 3 + 1 = 4 rows, the last being
        // the footer; an empty list still yields the footer row alone.
        return headerCount + getAccountCount() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        int contentItemCount = getAccountCount();
        // The header test is skipped while headerCount is 0. Example with 3 accounts: position 3
        // is >= 3 + 0, so it is the footer, and positions 0 to 2 are content.
        if (headerCount != 0 && position < headerCount) {
            //头部View
            return TYPE_HEADER;
        } else if (footerCount!=0&&position >= contentItemCount + headerCount) {
            //底部View
            return TYPE_FOOTER;
        } else {
            //内容View
            return TYPE_CONTENT;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ContentViewHolder){
            ContentViewHolder contentViewHolder =(ContentViewHolder) holder;
            // The adapter position indexes accounts directly, which lines up because no header
            // rows come before the content.
            ZgxSubAccount account=accounts.get(position);
            // Status "1" shows the selected icon and its label; any other value shows the
            // unselected look. Both branches set the icon, text and color, so a recycled view
            // keeps nothing from its previous row.
            if(account.getStatus().equals("1")){
                contentViewHolder.selectIcon.setBackgroundResource(R.drawable.zizhanghao_xuanzhong);
                contentViewHolder.statusText.setText(context.getString(R.string.zgx_ykt));
                contentViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.text_third));
            }else{
                contentViewHolder.selectIcon.setBackgroundResource(R.drawable.zizhanghao_weixuan);
                contentViewHolder.statusText.setText(context.getString(R.string.zgx_wkt));
                contentViewHolder.statusText.setTextColor(context.getResources().getColor(R.color.text_second));
            }
           // The portrait loads asynchronously, is cropped by CircleTransform, and shows the
           // default avatar both while loading and if loading fails.
           Picasso.with(context)
                    .load(account.getPortrait())
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.touxiang)
                    .error(R.drawable.touxiang)
                    .into(contentViewHolder.headIcon);

            contentViewHolder.nameText.setText(account.getName());
            contentViewHolder.phoneText.setText(account.getPhone());

            // Type "1" and every other value pick different fee labels and badge backgrounds.
            if(account.getType().equals("1")){
                contentViewHolder.feeStatusText.setText(context.getString(R.string.zgx_mfzc));
                contentViewHolder.feeStatusText.setBackgroundResource(R.drawable.shape_corner_radius_2_color_yellow);
            }else{
                contentViewHolder.feeStatusText.setText(context.getString(R.string.zgx_zcsf));
                contentViewHolder.feeStatusText.setBackgroundResource(R.drawable.shape_corner_radius_2_color_blue);
            }

            // is_open_lock "1" selects one permission text; any other value selects the other.
            if(account.getIs_open_lock().equals("1")){
                contentViewHolder.permissionText.setText(context.getString(R.string.zgx_zwqx));
            }else{
                contentViewHolder.permissionText.setText(context.getString(R.string.zgx_yxkdps));
            }

        }
        else if(holder instanceof BottomViewHolder){
            BottomViewHolder bottomViewHolder =(BottomViewHolder) holder;
            // A fresh listener is set on each bind; it opens the edit activity with no extra,
            // while the edit icon in a content row passes the chosen account.
            bottomViewHolder.addText.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent().setClass(context,SubAccountEditActivity.class) );
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_HEADER falls through to default and returns null, so headerCount has to stay 0 for
        // every position to get a holder.
        switch (viewType) {
            case TYPE_CONTENT:
                return new ContentViewHolder(inflater.inflate(R.layout.item_sub_account_manage,parent,false));
            case TYPE_FOOTER:
                return new BottomViewHolder(inflater.inflate(R.layout.item_sub_account_recycle_foot,parent,false));
            case TYPE_HEADER:
            default:
                return null;
        }
    }



    /**
     * Applies the same footer test as getItemViewType, so callers can tell the footer apart from
     * content.
     */
    public boolean isFooterPosition(int position) {
        return footerCount != 0 && position >= headerCount + getAccountCount();
    }

    public boolean isHeaderPosition(int position) {
        return headerCount != 0 && position < headerCount;
    }

    /**
     * Adds to the end of the shared list and redraws every row rather than notifying only the
     * inserted range.
     */
    public void appendAccounts(List<ZgxSubAccount> list) {
        accounts.addAll(list);
        notifyDataSetChanged();
    }

    public int getAccountCount() {
        return accounts.size();
    }

    public void clearAccounts() {
        accounts.clear();
        notifyDataSetChanged();
    }


    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Not static, so its click handler can reach the enclosing adapter's context, accounts and
     * updateSubAccountStatus.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView selectIcon;
        ImageView headIcon;
        TextView nameText;
        TextView phoneText;
        TextView feeStatusText;
        TextView statusText;
        TextView permissionText;
        ImageView editIcon;
        Button deleteButton;

        public ContentViewHolder(View itemView) {
            super(itemView);
            selectIcon=(ImageView) itemView.findViewById(R.id.iv_select);
            headIcon=(ImageView) itemView.findViewById(R.id.iv_head);
            nameText =(TextView) itemView.findViewById(R.id.tv_name);
            phoneText =(TextView) itemView.findViewById(R.id.tv_phone);
            feeStatusText=(TextView) itemView.findViewById(R.id.tv_status_fee);
            statusText=(TextView) itemView.findViewById(R.id.tv_status);
            permissionText=(TextView) itemView.findViewById(R.id.tv_permission);
            editIcon=(ImageView) itemView.findViewById(R.id.iv_edit);
            deleteButton=(Button)itemView.findViewById(R.id.btn_delete);

            // One listener serves all three views, and onClick tells them apart by view id.
            deleteButton.setOnClickListener(this);
            editIcon.setOnClickListener(this);
            selectIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id=v.getId();
            switch (id){
                case  R.id.btn_delete:
                    // Status 3 asks the server to delete the account; the success callback then
                    // removes the row.
                    updateSubAccountStatus(getAdapterPosition(),3);
                    break;
                case R.id.iv_edit:
                    // The whole account object is passed as the extra, so ZgxSubAccount must be
                    // Serializable or Parcelable for this putExtra call to compile.
                    context.startActivity(new Intent().putExtra("user_subuser_id",accounts.get(getAdapterPosition())) .setClass(context,SubAccountEditActivity.class) );
                    break;
                case R.id.iv_select:
                    int position=getAdapterPosition();
                    // Toggle: an account with status "1" is sent 2, and any other status is sent
                    // 1.
                    int status=accounts.get(position).getStatus().equals("1")?2:1;
                    updateSubAccountStatus(position,status);
                    break;
            }
        }
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {
        TextView addText;

        public BottomViewHolder(View itemView) {
            super(itemView);
            addText=(TextView)itemView.findViewById(R.id.tv_add_sub_account2);
        }
    }


 //更新子账户状态
    void updateSubAccountStatus(final int position, final int status) {
        // Sends the account id and the new status (1 or 2 from the toggle, 3 for delete). The
        // response is observed on the main thread, so the callbacks can change the list and notify
        // the adapter. position and status are final so the observer can capture them.
        loadingDialog.show();
        Map<String,String> map=new HashMap<>();
        map.put("user_subuser_id",accounts.get(position).getUser_subuser_id());
        map.put("status",String.valueOf(status));
        HttpClient.builder(context)
                .setSubAccountStatus(map)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ResponseBody>(context) {
                    @Override
                    protected void onSuccess(ResponseBody result) {
                        // Statuses 1 and 2 store the new value and redraw all rows; 3 removes the
                        // entry and animates only that row out, using the position captured when
                        // the request was sent.
                        switch (status){
                            case 1:
                            case 2:
                                accounts.get(position).setStatus(String.valueOf(status));
                                notifyDataSetChanged();
                                break;
                            case 3:
                                accounts.remove(position);
                                notifyItemRemoved(position);
                                break;
                            default:
                                break;
                        }
                        // Dismissed after the list update, so the dialog covers the whole change.
                        loadingDialog.dismiss();
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        loadingDialog.dismiss();
                        // A code of -1 shows no message here; any other code shows the error text
                        // once super.onFailed has run.
                        if(code!=-1){
                            MessagePop.showDelayed(context,error.getMessage());
                        }
                    }
                });
    }
}
