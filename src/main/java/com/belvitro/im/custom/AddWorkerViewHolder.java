/*
 * Renders a chat message that shows a shop's icon, name and address with agree and refuse buttons,
 * and sends the receiver's answer to the server. loadMessage reads the "msg" text and a JSON
 * "data" attribute, the same keys CustomIMManager.sendCustomMessage writes. It parses "data" into
 * WorkerInviteInfo, fills the shop views, and shows either the button bar or a status label
 * depending on the invite status. A tap calls replyInviter, which posts the answer and, on
 * success, writes the new status back into the message's "data" JSON and saves the message, so the
 * next bind shows the label instead of the buttons.
 */
package com.belvitro.im.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.im.R;
import com.belvitro.im.http.IMHttpHelper;
import com.belvitro.im.model.WorkerInviteInfo;

import java.util.Map;

public class AddWorkerViewHolder extends BaseChatMessageViewHolder {

    private ImageView shopIv;
    private TextView msgTv, nameTv, addrTv;
    /**
     * Shown only while the invite status is 0; hidden for statuses 1 and 2 and when "data" does
     * not parse.
     */
    LinearLayout buttonBarLl;
    TextView refuseTv, agreeTv;
    /**
     * Shows the agreed or refused text once the status is 1 or 2.
     */
    TextView passStatusTv;

    public static AddWorkerViewHolder newInstance(Context context, BaseRecyclerAdapter adapter) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_item_custom_add_worker, null);
        return new AddWorkerViewHolder(view, adapter);
    }

    public AddWorkerViewHolder(View itemView, BaseRecyclerAdapter adapter) {
        super(itemView, adapter);
        shopIv = itemView.findViewById(R.id.shop_iv);
        msgTv = itemView.findViewById(R.id.item_add_worker_msgTv);
        nameTv = itemView.findViewById(R.id.item_add_worker_nameTv);
        addrTv = itemView.findViewById(R.id.item_add_worker_addrTv);

        buttonBarLl = itemView.findViewById(R.id.button_bar_ll);
        refuseTv = itemView.findViewById(R.id.refuse_tv);
        agreeTv = itemView.findViewById(R.id.agree_tv);
        passStatusTv = itemView.findViewById(R.id.pass_status_tv);
    }

    @Override
    public void loadMessage(final EMMessage message, int position) {
        // The base class binds the time header and sender avatar before the invite fields are
        // read.
        super.loadMessage(message, position);
        Map<String, Object> param = message.ext();
        try {
            // A value that is not a String makes this cast throw. The catch at the end only prints
            // the exception, so the row stays partly bound.
            final String msg = (String) param.get("msg");
            msgTv.setText(msg);
            // The "data" attribute holds the invite as JSON. If it does not parse, binding stops
            // here, the buttons are hidden and cleared, and the shop views are left as they were.
            final WorkerInviteInfo info = ObjUtils.json2Obj((String) param.get("data"), WorkerInviteInfo.class);
            if (info == null) {
                buttonBarLl.setVisibility(View.GONE);
                refuseTv.setOnClickListener(null);
                agreeTv.setOnClickListener(null);
                return;
            }

            ImageLoader.loadCropImage(mContext, info.getShopIcon(), shopIv, R.drawable.default_shop_corner);
            nameTv.setText(info.getShopName());
            addrTv.setText(info.getShopAddressDetail());

            // Status 0 means no answer yet, 1 agreed and 2 refused. Any other value changes
            // neither the buttons nor the label, so they keep whatever state this recycled holder
            // last had.
            switch (info.getStatus()) {
                case 0:
                    buttonBarLl.setVisibility(View.VISIBLE);
                    passStatusTv.setVisibility(View.GONE);
                    break;
                case 1:
                case 2:
                    if (info.getStatus() == 1) {
                        passStatusTv.setText(R.string.order_agreed);
                    } else {
                        passStatusTv.setText(R.string.order_refused);
                    }
                    buttonBarLl.setVisibility(View.GONE);
                    passStatusTv.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            // A new listener is built on each bind, capturing this row's message, info and msg, so
            // a recycled holder never answers for an earlier row. The codes sent, 2 for refuse and
            // 1 for agree, are the same values the status switch reads, so a successful reply can
            // be stored directly as the new status.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.refuse_tv) {
                        replyInviter(info.getAddWorkerApplyId(), 2, message, info, msg);
                    } else if (v.getId() == R.id.agree_tv) {
                        replyInviter(info.getAddWorkerApplyId(), 1, message, info, msg);
                    }
                }
            };


            refuseTv.setOnClickListener(onClickListener);
            agreeTv.setOnClickListener(onClickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * id is the apply id from the invite, and code is 1 or 2. The loading dialog is dismissed on
     * both the success path and the error path.
     */
    private void replyInviter(long id, final int code, final EMMessage message, final WorkerInviteInfo info, final String msg) {
        showLoading();
        IMHttpHelper.getInstance().replyWorkerInvite(id, code, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                dismissLoading();
                // This changes the same info object the listener captured. It is then serialized
                // back into "data" and the message is saved locally, so a later parse yields the
                // new status. For example, agreeing turns status 0 into 1, and the row switches to
                // the agreed label.
                info.setStatus(code);
                String json = ObjUtils.obj2Json(info);
                message.setAttribute("data", json);
                EMClient.getInstance().chatManager().updateMessage(message);
                if (mAdapter != null) {
                    // notifyDataSetChanged rebinds every visible row, and this row then reads the
                    // updated "data" attribute.
                    mAdapter.notifyDataSetChanged();
                }
                // After an agreement the profile is fetched again, and ACTION_USER_ROLE_UPDATE is posted only
                // once UserManager holds the new data. A failed fetch is only logged.
                if (code == 1) {
                    HttpHelper.getInstance().initUser(new RxSubscriber<PersonalInfo>() {
                        @Override
                        public void onSucc(PersonalInfo data) {
                            UserManager.getInstance().updateUserInfo(data);
                            new UserEvent(UserEvent.ACTION_USER_ROLE_UPDATE).post();
                        }

                        @Override
                        public void onErr(AppException e) {
                            Logs.e(e);
                        }
                    });
                }
            }

            @Override
            public void onErr(AppException e) {
                // On failure the message attributes are left untouched, so the buttons stay
                // visible and the user can try again.
                ToastUtil.showToast(e.getMessage());
                dismissLoading();
            }
        });
    }
}
