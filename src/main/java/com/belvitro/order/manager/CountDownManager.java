/*
 * Builds the countdown and status text that order screens show for one order, chosen by order
 * status, order type, the caller's role and the current clock. The methods getCountDown (from an
 * OrderInfo) and getCountDownDetail (from an OrderInfoDetail) return a KeyValue pairing remaining
 * milliseconds with a plain string. The method getStatusRemark returns a styled
 * SpannableStringBuilder instead, and delegates cancelled and write-off cases to the helper
 * builders further down. Those helpers share addAmountSpan and addClickableSpan, which append a
 * red currency amount or a colored tappable label whose click calls OrderButtonManager. Everything
 * is static with no shared state, and each call reads System.currentTimeMillis, so repeating a
 * call gives a fresh countdown.
 */
package com.belvitro.order.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.OrderContants;
import com.belvitro.base.config.AppConfig;
import com.belvitro.base.model.KeyValue;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.OrderInfoDetail;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.widget.CustomClickableSpan;
import com.belvitro.covenant.R;

/**
 * Holds only static methods and has no fields. Roles are compared as literal strings: "shop_owner"
 * and "shop_worker" share one branch, "shop_chat_user" has its own, and any other value, null
 * included, takes the last branch.
 */
public class CountDownManager {
    /**获取倒计时*/
    public static KeyValue<Long, String> getCountDown(Context context, OrderInfo orderInfo, String userRole) {
        // Returns null if the context or the order is missing; otherwise it always returns a pair.
        // The key is the remaining milliseconds behind a countdown template and the value is the
        // display text; both can be 0 and null when no case matches.
        if (context == null || orderInfo == null) {
            return null;
        }
        Resources resources = context.getResources();

        //距离预约时间的时间间隔
        long timeInterval = orderInfo.getAppointArriveShopTime() - System.currentTimeMillis();
        // Clamping here means every later check of timeInterval <= 0 reads as "the appointment
        // time has arrived or passed". It also keeps the minute buckets computed below from going
        // negative.
        if (timeInterval < 0) {
            timeInterval = 0;
        }

        // The key is filled from timeInterval and the value from title once the role branches have
        // chosen a template or a fixed text.
        KeyValue<Long, String> result = new KeyValue<>();
        String title = null;
        int formatResId = 0;
        int orderStatus = orderInfo.getOrderStatus();
        // Status 301 is tested before any role, so every role sees the same service countdown. The
        // interval is replaced by the time left until getServiceEndTime, which may be negative
        // until the final clamp.
        if (orderStatus == 301) {
            formatResId = R.string.order_countdown_service;
            timeInterval = orderInfo.getServiceEndTime() - System.currentTimeMillis();

        } else if ("shop_owner".equals(userRole) || "shop_worker".equals(userRole)) {
            //店主
            switch (orderStatus) {
                // For shop roles, status 110 counts down to getCurrAssignShopEndTime rather than
                // to the appointment time.
                case 110:
                    formatResId = R.string.order_how_long_can_confirm;
                    timeInterval = orderInfo.getCurrAssignShopEndTime() - System.currentTimeMillis();
                    break;
                case 120:
                    // A non-positive getChatUserArriveShopTime is treated as "no arrival
                    // recorded". Only when the appointment time has also passed does a fixed text
                    // replace the start countdown.
                    if (timeInterval <= 0 && orderInfo.getChatUserArriveShopTime() <= 0) {
                        title = resources.getString(R.string.order_companion_arrive_shop_service_start);
                    } else {
                        formatResId = R.string.order_start_the_countdown;
                    }
                    break;
                // This gives text with no countdown, so the final block sets the key to 0.
                case 500:
                    title = resources.getString(R.string.order_wait_invite_person_statement);
                    break;
                case 510:
                    // When isShopWriteOff is false the title stays null, so the pair is (0, null).
                    if (orderInfo.isShopWriteOff()) {
                        title = resources.getString(R.string.order_write_off_success_after);
                    }
                    break;
            }

        } else if ("shop_chat_user".equals(userRole)) {
            //聊天用户
            if (orderStatus == 120) {
                // Same arrival test as for shop roles, but with the text meant for the chat user.
                if (timeInterval <= 0 && orderInfo.getChatUserArriveShopTime() <= 0) {
                    title = resources.getString(R.string.order_appointed_time_arrived_companion);
                } else {
                    // An order type other than 1 or 2 sets neither a title nor a template, so the
                    // result is (0, null).
                    switch (orderInfo.getOrderType()) {
                        case 1:
                            formatResId = R.string.order_real_time_order;
                            break;
                        case 2:
                            // This gives whole minutes, truncated. For example, 899,999 ms gives
                            // 899,999 / 60 = 14,999, and 14,999 / 1000 = 14, which lands in the
                            // under-15 bucket.
                            long interval = timeInterval / 60 / 1000L;
                            // Under 15 minutes uses the fifteen template, 15 to 59 minutes the
                            // sixty template, and 60 or more a fixed text with no countdown.
                            if (interval < 15) {
                                formatResId = R.string.order_countdown_fifteen;

                            } else if (interval < 60) {
                                formatResId = R.string.order_countdown_sixty;

                            } else {
                                title = resources.getString(R.string.order_before_the_appointed_time);
                            }
                            break;
                    }
                }
            } else if (orderStatus == 510 && orderInfo.isBeingWrittenOff()) {
                // For this role, status 510 yields text only while isBeingWrittenOff is true; any
                // other status leaves the result as (0, null).
                title = resources.getString(R.string.order_shopkeeper_has_written_off);
            }

        } else {
            //游客
            if (orderStatus == 120) {
                // The appointment time has passed and the chat user has no arrival recorded. The
                // text then depends on whether the customer has already confirmed arrival (a
                // positive getCustomerConfirmArriveShopTime).
                if (timeInterval <= 0 && orderInfo.getChatUserArriveShopTime() <= 0) {
                    if (orderInfo.getCustomerConfirmArriveShopTime() <= 0) {
                        title = resources.getString(R.string.order_companion_arrive_shop_service_auto_start);
                    } else {
                        title = resources.getString(R.string.order_companion_arrive_shop_service_start);
                    }
                } else {
                    switch (orderInfo.getOrderType()) {
                        case 1:
                            formatResId = R.string.order_now_countdown_start_any_time;
                            break;
                        case 2:
                            long interval = timeInterval / 60 / 1000L;
                            if (interval < 15) {
                                formatResId = R.string.order_countdown_fifteen;

                            } else if (interval < 60) {
                                formatResId = R.string.order_countdown_sixty;

                            } else {
                                // Order type 2 more than an hour away shows a time window instead
                                // of a countdown.
                                long startTime = orderInfo.getAppointArriveShopTime();
                                String end = DateUtils.timeTostring(startTime, "HH:mm");
                                // The window opens 15 minutes earlier: 15 * 60000 = 900,000 ms. An
                                // appointment at 14:30 gives start 14:15 and end 14:30, each
                                // rendered with the HH:mm pattern.
                                String start = DateUtils.timeTostring(startTime - 15 * 60000L, "HH:mm");
                                // The template receives the start time first and the end time
                                // second.
                                title = String.format(resources.getString(R.string.order_now_start_service), start, end);
                            }
                            break;
                    }
                }
            }
        }

        // This final step runs after every branch. Only a chosen template turns timeInterval into
        // formatted text, clamped to zero and passed to DateUtils.formattedTime in whole seconds.
        if (formatResId != 0) {
            if (timeInterval < 0) {
                timeInterval = 0;
            }
            String time = DateUtils.formattedTime(timeInterval / 1000);
            title = String.format(resources.getString(formatResId), time);
        } else {
            // Any fixed-text or no-text case reports a zero key. A non-zero key therefore only
            // comes with a countdown template.
            timeInterval = 0L;
        }

        // A template case can still yield key 0, for example a service end time that has already
        // passed.
        result.key = timeInterval;
        result.value = title;
        return result;
    }



    /**获取倒计时详情*/
    public static KeyValue<Long, String> getCountDownDetail(Context context, OrderInfoDetail orderInfoDetail,
                                                            String userRole) {
        // Also returns null when the detail carries no simple info, because every field below is
        // read from that object.
        if (context == null || orderInfoDetail == null || orderInfoDetail.getResOrderDetailSimpleInfo() == null) {
            return null;
        }
        OrderInfo orderInfo = orderInfoDetail.getResOrderDetailSimpleInfo();
        Resources resources = context.getResources();

        //距离预约时间的时间间隔
        long timeInterval = orderInfo.getAppointArriveShopTime() - System.currentTimeMillis();
        if (timeInterval < 0) {
            timeInterval = 0;
        }

        KeyValue<Long, String> result = new KeyValue<>();
        String title = null;
        int formatResId = 0;
        int orderStatus = orderInfo.getOrderStatus();
        // Status 301 and the cancel statuses 201, 202 and 203 are resolved for all roles before
        // any role dispatch. Every other status falls into the role branches under default.
        switch (orderStatus) {
            case 301:
                formatResId = R.string.order_countdown_service;
                timeInterval = orderInfo.getServiceEndTime() - System.currentTimeMillis();
                break;

            // The role "customer" sees the voluntary-cancel text for status 201; every other role,
            // shop and chat roles included, sees the customer-cancel text.
            case 201:
                if ("customer".equals(userRole)) {
                    title = resources.getString(R.string.order_voluntary_cancel);
                } else {
                    title = resources.getString(R.string.order_customer_cancel);
                }
                break;

            // Status 202 shows the voluntary text to shop roles and the shop-cancel text to
            // everyone else.
            case 202:
                if ("shop_owner".equals(userRole) || "shop_worker".equals(userRole)) {
                    //店主
                    title = resources.getString(R.string.order_voluntary_cancel);
                } else {
                    title = resources.getString(R.string.order_shop_cancel);
                }
                break;

            // Status 203 shows the voluntary text to the chat user role and the companion-cancel
            // text to everyone else.
            case 203:
                if ("shop_chat_user".equals(userRole)) {
                    //聊天用户
                    title = resources.getString(R.string.order_voluntary_cancel);
                } else {
                    title = resources.getString(R.string.order_companion_cancel);
                }
                break;

            default:
                if ("shop_owner".equals(userRole) || "shop_worker".equals(userRole)) {
                    //店主
                    if (orderStatus == 110) {
                        // This uses the _two template variant, counting down to the assignment
                        // deadline as getCountDown does.
                        formatResId = R.string.order_how_long_can_confirm_two;
                        timeInterval = orderInfo.getCurrAssignShopEndTime() - System.currentTimeMillis();

                    } else if (orderStatus == 120) {
                        // Because of the earlier clamp, this means the appointment time has been
                        // reached. If the chat user already has an arrival time, the title stays
                        // null and the result is (0, null).
                        if (timeInterval <= 0) {
                            if (orderInfo.getChatUserArriveShopTime() <= 0) {
                                title = resources.getString(R.string.order_appointed_time_arrived);
                            }
                        } else {
                            // For an appointment still in the future, the shop sees its start time
                            // as HH:mm with no countdown.
                            String start = DateUtils.timeTostring(orderInfo.getAppointArriveShopTime(), "HH:mm");
                            title = String.format(resources.getString(R.string.order_expected_service_start), start);
                        }

                    } else if (orderStatus == 500 || orderStatus == 510) {
                        // The text is null when getRealServiceHourNum is not positive, so the
                        // value can still be null here.
                        title = getServiceTimeString(context, orderInfo);
                    }

                } else if ("shop_chat_user".equals(userRole)) {
                    //聊天用户
                    if (orderStatus == 120) {
                        if (timeInterval <= 0) {
                            if (orderInfo.getChatUserArriveShopTime() <= 0) {
                                title = resources.getString(R.string.order_appointed_time_arrived);
                            }
                        } else {
                            // Both templates count down to the appointment. Which one is used
                            // depends only on whether this chat user has an arrival recorded.
                            switch (orderInfo.getOrderType()) {
                                case 1:
                                    if (orderInfo.getChatUserArriveShopTime() > 0) {
                                        formatResId = R.string.order_countdown_sixty_two;
                                    } else {
                                        formatResId = R.string.order_countdown_fifteen_two;
                                    }
                                    break;
                                case 2:
                                    // Order type 2 uses the same arrival-based choice within 60
                                    // minutes. At 45 minutes the interval is 45, which is under
                                    // 60, so a countdown is shown; at 90 minutes the start time is
                                    // shown instead.
                                    long interval = timeInterval / 60 / 1000L;
                                    if (interval < 60) {
                                        if (orderInfo.getChatUserArriveShopTime() > 0) {
                                            formatResId = R.string.order_countdown_sixty_two;
                                        } else {
                                            formatResId = R.string.order_countdown_fifteen_two;
                                        }
                                    } else {
                                        String start = DateUtils.timeTostring(orderInfo.getAppointArriveShopTime(), "HH:mm");
                                        title = String.format(resources.getString(R.string.order_expected_service_start), start);
                                    }
                                    break;
                            }
                        }

                    } else if (orderStatus == 500) {
                        title = getServiceTimeString(context, orderInfo);

                    } else if (orderStatus == 510) {
                        // A positive goods price with a verify status other than 1 shows the
                        // waiting text. Otherwise the service hours text is used.
                        if (orderInfo.getGoodsPrice() > 0 && orderInfo.getOrderVerifyStatus() != 1) {
                            //有商品的兼席，需要核销
                            title = resources.getString(R.string.order_waiting_shopkeeper_write_off);
                        } else {
                            title = getServiceTimeString(context, orderInfo);
                        }
                    }

                } else {
                    //游客
                    if (orderStatus == 101 || orderStatus == 110 || orderStatus == 111) {
                        formatResId = R.string.order_estimated_time;
                        // This is 5 * 60 * 1000 = 300,000 ms, formatted as 300 seconds below. The
                        // key is returned as this constant, not as a time derived from the clock.
                        timeInterval = 5 * 60 * 1000L;

                    } else if (orderStatus == 120) {
                        if (timeInterval <= 0) {
                            if (orderInfo.getChatUserArriveShopTime() <= 0) {
                                title = resources.getString(R.string.order_appointed_time_arrived);
                            }
                        } else {
                            // Order type 1 uses the any-time template. Order type 2 uses the same
                            // 15 and 60 minute buckets as getCountDown, but ends with the
                            // start-time text.
                            switch (orderInfo.getOrderType()) {
                                case 1:
                                    formatResId = R.string.order_now_countdown_start_any_time_two;
                                    break;
                                case 2:
                                    long interval = timeInterval / 60 / 1000L;
                                    if (interval < 15) {
                                        formatResId = R.string.order_countdown_fifteen_two;

                                    } else if (interval < 60) {
                                        formatResId = R.string.order_countdown_sixty_two;
                                    } else {
                                        String start = DateUtils.timeTostring(orderInfo.getAppointArriveShopTime(), "HH:mm");
                                        title = String.format(resources.getString(R.string.order_expected_service_start), start);
                                    }
                                    break;
                            }
                        }

                    } else if (orderStatus == 500 || orderStatus == 510) {
                        // The customer sees the service hours text for both statuses 500 and 510,
                        // if the hours are positive.
                        title = getServiceTimeString(context, orderInfo);
                    }
                }
                break;
        }

        // This is the same finalization as in getCountDown: only a chosen template keeps a
        // non-zero key.
        if (formatResId != 0) {
            if (timeInterval < 0) {
                timeInterval = 0;
            }
            String time = DateUtils.formattedTime(timeInterval / 1000);
            title = String.format(resources.getString(formatResId), time);
        } else {
            timeInterval = 0L;
        }

        result.key = timeInterval;
        result.value = title;
        return result;
    }



    /**获取状态下方申明*/
    public static KeyValue<Long, SpannableStringBuilder> getStatusRemark(final BaseActivity baseActivity,
                                                                         final BaseFragment baseFragment, final OrderInfoDetail orderInfoDetail, String userRole) {
        // The context is obtained through BaseActivityUtils from the activity and fragment passed
        // in. A null result, or missing order data, returns null before anything is built.
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null || orderInfoDetail == null || orderInfoDetail.getResOrderDetailSimpleInfo() == null) {
            return null;
        }
        // The activity, fragment, detail and order are final because the click handlers created
        // below capture them and run later, on tap.
        final OrderInfo orderInfo = orderInfoDetail.getResOrderDetailSimpleInfo();
        Resources resources = context.getResources();

        //距离预约时间的时间间隔
        long timeInterval = orderInfo.getAppointArriveShopTime() - System.currentTimeMillis();
        if (timeInterval < 0) {
            timeInterval = 0;
        }

        KeyValue<Long, SpannableStringBuilder> result = new KeyValue<>();
        String title = null;
        int formatResId = 0;
        SpannableStringBuilder spannableStringBuilder = null;
        int orderStatus = orderInfo.getOrderStatus();
        // All three cancel statuses share one builder. It returns null when the compensation
        // amount is 0, so the value is null in that case.
        switch (orderStatus) {
            case 201:
            case 202:
            case 203:
                spannableStringBuilder = getCancelSpannable(baseActivity, baseFragment, orderInfoDetail, orderInfo, userRole);
                break;

            default:
                if ("shop_owner".equals(userRole) || "shop_worker".equals(userRole)) {
                    //店主
                    if (orderStatus == 110) {
                        // For status 110, shop roles only get a fixed text.
                        title = resources.getString(R.string.order_not_set_time_confirm);

                    } else if (orderStatus == 120) {
                        if (timeInterval <= 0) {
                            if (orderInfo.getChatUserArriveShopTime() <= 0) {
                                // The appointment time has passed and no chat-user arrival is
                                // recorded, so the text depends on customer confirmation. If the
                                // chat user has arrived, the title stays null.
                                if (orderInfo.getCustomerConfirmArriveShopTime() <= 0) {
                                    title = resources.getString(R.string.order_any_time_start_service);
                                } else {
                                    title = resources.getString(R.string.order_companion_arrive_service_will_start);
                                }
                            }
                        } else {
                            // For a future appointment, the shop waits if the chat user has signed
                            // in. Otherwise it gets a help text with an appended tappable label.
                            if (orderInfo.getChatUserArriveShopTime() > 0) {
                                title = resources.getString(R.string.order_companion_sign_in_wait_customer);
                            } else {
                                title = resources.getString(R.string.order_shop_need_help_companion_sign);
                                spannableStringBuilder = new SpannableStringBuilder(title);
                                CustomClickableSpan clickableSpan = new CustomClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        // Tapping the label starts the scan flow through
                                        // OrderButtonManager. It runs only when the span is
                                        // clicked, not while the text is being built.
                                        OrderButtonManager.startScan(baseActivity, baseFragment);
                                    }
                                };
                                addClickableSpan(resources, spannableStringBuilder,
                                        R.string.order_scan_and_scan, clickableSpan);
                            }
                        }

                    } else if (orderStatus == 500) {
                        title = resources.getString(R.string.order_wait_invite_person_statement_pay);

                    } else if (orderStatus == 510) {
                        // Status 510 is delegated wholesale, so the value may be null for verify
                        // statuses that the helper does not handle.
                        spannableStringBuilder = getShopWriteOff(baseActivity, baseFragment, orderInfoDetail);
                    }

                } else if ("shop_chat_user".equals(userRole)) {
                    //聊天用户
                    if (orderStatus == 120) {
                        if (timeInterval <= 0) {
                            if (orderInfo.getChatUserArriveShopTime() <= 0) {
                                if (orderInfo.getCustomerConfirmArriveShopTime() <= 0) {
                                    title = resources.getString(R.string.order_any_time_start_service);
                                } else {
                                    title = resources.getString(R.string.order_contact_customer_or_cancel);
                                }
                            }
                        } else {
                            // Order type 1 always shows the sign-in text. Order type 2 shows it
                            // only within 15 minutes of the appointment; other types give no text.
                            switch (orderInfo.getOrderType()) {
                                case 1:
                                    spannableStringBuilder = getCompanionSignSpannable(
                                            baseActivity, baseFragment, orderInfoDetail);
                                    break;
                                case 2:
                                    // Dividing by 60000L is the same whole-minute truncation used
                                    // above. For example, 20 minutes (1,200,000 ms) gives 20,
                                    // which selects the fixed text.
                                    long interval = timeInterval / 60000L;
                                    if (interval < 15) {
                                        spannableStringBuilder = getCompanionSignSpannable(
                                            baseActivity, baseFragment, orderInfoDetail);
                                    } else {
                                        title = resources.getString(R.string.order_appointed_time_before_fiteen_start);
                                    }
                                    break;
                            }
                        }

                    } else if (orderStatus == 500) {
                        title = resources.getString(R.string.order_please_remind_user_statement);

                    } else if (orderStatus == 510) {
                        spannableStringBuilder = getCompanionWriteOff(baseActivity, baseFragment, orderInfoDetail);
                    }

                } else {
                    //游客
                    if (orderStatus == 120) {
                        if (timeInterval <= 0) {
                            if (orderInfo.getChatUserArriveShopTime() <= 0) {
                                if (orderInfo.getCustomerConfirmArriveShopTime() <= 0) {
                                    title = resources.getString(R.string.order_any_time_start_service);
                                } else {
                                    title = resources.getString(R.string.order_companion_arrive_service_will_start);
                                }
                            } else {
                                // Once the chat user has arrived after the appointment time, the
                                // customer is pointed to purchasing goods.
                                title = resources.getString(R.string.order_to_purchase_goods);
                            }

                        } else {
                            //距离免费取消截止的时间间隔
                            timeInterval = orderInfo.getFreeCancelEndTime() - System.currentTimeMillis();
                            // While the free-cancel window is open, it takes priority over every
                            // arrival state below. Here timeInterval is the time left in that
                            // window, not the time to the appointment.
                            if (timeInterval > 0) {
                                // Setting formatResId makes the final block keep this free-cancel
                                // remainder as the key. The value stays the bolded builder made
                                // here, because the builder is already non-null when the final
                                // step runs.
                                formatResId = R.string.order_you_can_free_cancel;
                                String temp = DateUtils.formattedTime(timeInterval / 1000);
                                title = String.format(resources.getString(formatResId), temp);
                                spannableStringBuilder = new SpannableStringBuilder(title);
                                // The formatted time is found again inside the finished text so
                                // that just that substring can be bolded. If it is not found, the
                                // text is kept without bold.
                                int start = title.indexOf(temp);
                                if (start != -1) {
                                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                                            start, start + temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }

                            } else if (orderInfo.getChatUserArriveShopTime() > 0) {
                                // Once the chat user has arrived, the customer can tap to confirm
                                // arrival. That tap calls customerConfirmToShop with a null final
                                // argument.
                                title = resources.getString(R.string.order_companion_arrive_shop_sign_in);
                                spannableStringBuilder = new SpannableStringBuilder(title);
                                CustomClickableSpan clickableSpan = new CustomClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        OrderButtonManager.customerConfirmToShop(baseActivity,
                                                baseFragment, orderInfo, null);
                                    }
                                };
                                addClickableSpan(resources, spannableStringBuilder,
                                        R.string.order_start_now, clickableSpan);

                            } else if (orderInfo.getCustomerConfirmArriveShopTime() > 0) {
                                //已确认已到店
                                title = resources.getString(R.string.order_your_confirm_arrive_shop_wait_companion);

                            } else if (orderInfo.getOrderType() == OrderContants.ORDER_TYPE_APPOINTMENT) {
                                // This recomputes the interval from the raw appointment time. It
                                // is positive here because this branch is only reached when
                                // timeInterval > 0.
                                long interval = (orderInfo.getAppointArriveShopTime() - System.currentTimeMillis()) / 60000L;
                                if (interval < 15) {
                                    //小于15分钟内
                                    title = resources.getString(R.string.order_can_start_service_early);
                                    // The tappable start-now label is added only while the
                                    // customer has no confirmed arrival time.
                                    if (orderInfo.getCustomerConfirmArriveShopTime() <= 0) {
                                        spannableStringBuilder = new SpannableStringBuilder(title);
                                        CustomClickableSpan clickableSpan = new CustomClickableSpan() {
                                            @Override
                                            public void onClick(@NonNull View widget) {
                                                OrderButtonManager.customerConfirmToShop(baseActivity,
                                                        baseFragment, orderInfo, null);
                                            }
                                        };
                                        addClickableSpan(resources, spannableStringBuilder,
                                                R.string.order_start_now, clickableSpan);
                                    }

                                } else if (interval < 60) {
                                    //15~60分钟内
                                    title = resources.getString(R.string.order_start_early_in_fifteen_minutes);

                                } else {
                                    title = resources.getString(R.string.order_start_early_in_fifteen_minutes);
                                }
                            }
                        }

                    } else if (orderStatus == 301) {
                        // During status 301 the customer remark is fixed text; the countdown
                        // itself comes from the other methods.
                        title = resources.getString(R.string.order_to_purchase_goods);

                    } else if ((orderStatus == 500 || orderStatus == 510) && orderInfo.getRealServiceHourNum() > 0) {
                        // The order price is used as a signed amount. A negative value is shown as
                        // its magnitude with the alternate text, so -2000 is displayed as 2000.
                        int timeNum = orderInfo.getOrderPrice();
                        if (timeNum >= 0) {
                            title = resources.getString(R.string.order_the_service_has_ended);
                        } else {
                            timeNum = Math.abs(timeNum);
                            title = resources.getString(R.string.order_the_service_has_ended2);
                        }
                        spannableStringBuilder = new SpannableStringBuilder(title);

                        // The amount is appended first and the details link after it, so the link
                        // sits at the end of the line.
                        addAmountSpan(resources, spannableStringBuilder, timeNum);
                        CustomClickableSpan clickableSpan = new CustomClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                OrderButtonManager.customViewDetails(baseActivity, baseFragment, orderInfoDetail);
                            }
                        };
                        addClickableSpan(resources, spannableStringBuilder, R.string.order_view_details, clickableSpan);

                        // Only status 500 adds a second line; status 510 ends at the details link.
                        if (orderStatus == 500) {
                            spannableStringBuilder.append("\n")
                                    .append(resources.getString(R.string.order_avoid_affecting_next_use));
                        }
                    }
                }
                break;
        }

        // This finalization matches the other two methods. Only the free-cancel case above sets a
        // template here, so every other case returns key 0.
        if (formatResId != 0) {
            if (timeInterval < 0) {
                timeInterval = 0;
            }
            String time = DateUtils.formattedTime(timeInterval / 1000);
            title = String.format(resources.getString(formatResId), time);
        } else {
            timeInterval = 0L;
        }

        result.key = timeInterval;
        // A plain title is wrapped only when no styled builder was made. A null or empty title
        // leaves the value null.
        if (spannableStringBuilder == null && !TextUtils.isEmpty(title)) {
            spannableStringBuilder = new SpannableStringBuilder(title);
        }
        result.value = spannableStringBuilder;
        return result;
    }

    /**
     * Builds the compensation line for a cancelled order, or returns null for zero compensation.
     * The userRole passed in is captured unchanged by the click handler.
     */
    public static SpannableStringBuilder getCancelSpannable(final BaseActivity baseActivity,
                                                            final BaseFragment baseFragment, final OrderInfoDetail orderInfoDetail, final OrderInfo orderInfo, String userRole) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null || orderInfoDetail == null || orderInfo == null) {
            return null;
        }
        Resources resources = context.getResources();
        int amount;
        boolean refund = false;
        // Shop roles and the chat user read their own income; a negative income marks a refund.
        if ("shop_owner".equals(userRole) || "shop_worker".equals(userRole)) {
            //店主
            amount = orderInfo.getShopOrderIncomeMoney();
            refund = amount < 0;

        } else if ("shop_chat_user".equals(userRole)) {
            //聊天用户
            amount = orderInfo.getChatUserOrderIncomeMoney();
            refund = amount < 0;

        } else {
            //游客
            amount = orderInfo.getOrderPrice();
            // For any other role the order price is used instead, and a positive price marks a
            // refund, the reverse of the sign rule above.
            refund = amount > 0;
        }
        // Zero means nothing to show. The caller then returns a null value for cancel statuses.
        if (amount == 0) {
            return null;

        } else if (amount < 0){
            // Only the magnitude is shown; the sign has already been captured in refund. For
            // example, a shop income of -1500 gives refund true and a displayed amount of 1500
            // before scaling.
            amount = -amount;
        }

        String title;
        if (refund) {
            title = resources.getString(R.string.order_compensated);
        } else {
            title = resources.getString(R.string.order_compensation_received);
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
        addAmountSpan(resources, spannableStringBuilder, amount);

        // Three spaces are appended and the question icon replaces only the last of them, leaving
        // two spaces between the amount and the icon.
        spannableStringBuilder.append("   ");
        ImageSpan imgSpan = new ImageSpan(context , R.drawable.icon_question);
        spannableStringBuilder.setSpan(imgSpan, spannableStringBuilder.length() - 1,
                spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        CustomClickableSpan clickableSpan = new CustomClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                OrderButtonManager.incomeDetails(baseActivity, baseFragment, orderInfoDetail, userRole);
            }
        };
        // The click span covers the same single character as the icon, so only the icon opens the
        // income details.
        spannableStringBuilder.setSpan(clickableSpan, spannableStringBuilder.length() - 1,
                spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * The method returns null only when the context or order data is missing; otherwise it always
     * returns a builder.
     */
    public static SpannableStringBuilder getCompanionSignSpannable(final BaseActivity baseActivity,
                                                                   final BaseFragment baseFragment, final OrderInfoDetail orderInfoDetail) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null || orderInfoDetail == null || orderInfoDetail.getResOrderDetailSimpleInfo() == null) {
            return null;
        }
        final OrderInfo orderInfo = orderInfoDetail.getResOrderDetailSimpleInfo();
        Resources resources = context.getResources();
        SpannableStringBuilder spannableStringBuilder;
        String title;
        // 显示签到
        if (orderInfo.getChatUserArriveShopTime() > 0) {
            // Once the chat user has arrived, the text is plain, with no link.
            title = resources.getString(R.string.order_companion_sign_please_wait);
            spannableStringBuilder = new SpannableStringBuilder(title);
        } else {
            // The wording depends on whether the customer has already confirmed arrival.
            if (orderInfo.getCustomerConfirmArriveShopTime() > 0) {
                title = resources.getString(R.string.order_user_sign_please_arrive_possible);
            } else {
                title = resources.getString(R.string.order_arriving_shop_remember_sign);
            }
            spannableStringBuilder = new SpannableStringBuilder(title);

            // The sign-in label is added only when the order enables the sign-in button; otherwise
            // the text has no link.
            if (orderInfo.isArriveShopSignButton()) {
                CustomClickableSpan clickableSpan = new CustomClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        OrderButtonManager.companionSignIn(baseActivity, baseFragment, orderInfoDetail, orderInfo);
                    }
                };
                addClickableSpan(resources, spannableStringBuilder,
                        R.string.order_sign_in, clickableSpan);
            }
        }
        return spannableStringBuilder;
    }

    /**
     * Returns null for a missing context or order, and also when the real service hours are not
     * positive.
     */
    public static String getServiceTimeString(Context context, OrderInfo orderInfo) {
        if (context == null || orderInfo == null) {
            return null;
        }
        String result = null;
        if (orderInfo.getRealServiceHourNum() > 0) {
            // The number is joined directly to the localized hour suffix, so 3 hours becomes "3"
            // followed by that suffix, which is then placed in the service template.
            String temp = orderInfo.getRealServiceHourNum() + context.getResources().getString(R.string.hour);
            result = String.format(context.getResources().getString(R.string.order_service_of_time), temp);
        }
        return result;
    }

    /**
     * Builds the chat user's write-off remark from the verify status. It returns null for a verify
     * status not matched below, or when the template lacks either placeholder.
     */
    public static SpannableStringBuilder getCompanionWriteOff(final BaseActivity baseActivity,
                                                              final BaseFragment baseFragment, final OrderInfoDetail orderInfoDetail) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null || orderInfoDetail == null || orderInfoDetail.getResOrderDetailSimpleInfo() == null) {
            return null;
        }
        final OrderInfo orderInfo = orderInfoDetail.getResOrderDetailSimpleInfo();
        Resources resources = context.getResources();
        SpannableStringBuilder spannableStringBuilder = null;
        // A verify status of 1, or goods with no positive price, skips the pending case and shows
        // the chat user's income directly.
        if (orderInfo.getOrderVerifyStatus() == 1 || orderInfo.getGoodsPrice() <= 0) {
            //已核销或零元抵扣
            String title;
            // A negative income switches to the expenditure text and shows the magnitude,
            // following the same sign rule as in getStatusRemark.
            int amount = orderInfo.getChatUserOrderIncomeMoney();
            if (amount >= 0) {
                title = resources.getString(R.string.order_total_income_this);
            } else {
                title = resources.getString(R.string.order_total_expenditure_this);
                amount = Math.abs(amount);
            }
            spannableStringBuilder = new SpannableStringBuilder(title);

            addAmountSpan(resources, spannableStringBuilder, amount);

            CustomClickableSpan clickableSpan = new CustomClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    OrderButtonManager.companionIncomeDetails(baseActivity, baseFragment, orderInfoDetail);
                }
            };
            addClickableSpan(resources, spannableStringBuilder, R.string.detail, clickableSpan);
        } else if (orderInfo.getOrderVerifyStatus() == 0) {
            //未核销
            String title = resources.getString(R.string.order_service_income_recorded);
            // The placeholders are replaced by hand instead of with String.format so that the
            // start offset of each inserted amount is known for coloring.
            String tag = "%1$s";
            // The fullwidth currency sign U+FFE5 is prefixed to the service price after it is
            // scaled by AppConfig.DIVIDE_PRICE through BigDecimalUtil.divide.
            String amount = "\uffe5" + BigDecimalUtil.divide(orderInfo.getServicePrice(), AppConfig.DIVIDE_PRICE);
            int start = title.indexOf(tag);
            if (start == -1) {
                return null;
            }
            // After this replacement the text has changed length, so the second placeholder is
            // searched for in the updated text to get its correct offset.
            title = title.replace(tag, amount);
            int end = start + amount.length();

            String tag2 = "%2$s";
            // The goods amount is the price minus the discount. For example, 5000 - 1000 = 4000
            // before scaling.
            String amount2 = "\uffe5"
                    + BigDecimalUtil.divide(orderInfo.getGoodsPrice() - orderInfo.getGoodsDiscountPrice(), AppConfig.DIVIDE_PRICE);
            int start2 = title.indexOf(tag2);
            if (start2 == -1) {
                return null;
            }
            title = title.replace(tag2, amount2);
            int end2 = start2 + amount2.length();
            spannableStringBuilder = new SpannableStringBuilder(title);

            // Both amounts get the same red foreground. Their ranges come from the offsets
            // computed before the builder was created.
            int color = resources.getColor(R.color.theme_red);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start2, end2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }  else if (orderInfo.getOrderVerifyStatus() == 2) {
            //已通知去核销
            String title = resources.getString(R.string.order_shopkeeper_has_written_off_in_time);
            spannableStringBuilder = new SpannableStringBuilder(title);

            // The handler passes false and null to companionWriteOff; the text only exposes the
            // to-deal-with label as the tappable part.
            CustomClickableSpan clickableSpan = new CustomClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    OrderButtonManager.companionWriteOff(baseActivity, baseFragment, orderInfo, false,
                            null);
                }
            };
            addClickableSpan(resources, spannableStringBuilder, R.string.order_to_deal_with, clickableSpan);
        }
        return spannableStringBuilder;
    }

    /**
     * Does nothing when resources or the builder is null. A null clickableSpan still gets the
     * color, just without a click action.
     */
    public static void addClickableSpan(Resources resources, SpannableStringBuilder spannableStringBuilder, int stringId, CustomClickableSpan clickableSpan) {
        if (resources == null || spannableStringBuilder == null) {
            return;
        }
        String title = resources.getString(stringId);
        // Three spaces separate the label from the existing text. They stay outside the styled
        // range.
        spannableStringBuilder.append("   ").append(title);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(resources.getColor(R.color.color_order_button_2));
        // Offsets are computed after appending. For example, "abc" plus a two-letter label gives
        // length 8, so the label spans 6 to 8.
        int start = spannableStringBuilder.length() - title.length();
        int end = spannableStringBuilder.length();
        if (clickableSpan != null) {
            spannableStringBuilder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableStringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Builds the shop's write-off remark. It returns null for verify statuses other than 0, 1 and
     * 2.
     */
    public static SpannableStringBuilder getShopWriteOff(final BaseActivity baseActivity,
                                                         final BaseFragment baseFragment, final OrderInfoDetail orderInfoDetail) {
        Context context = BaseActivityUtils.getContext(baseActivity, baseFragment);
        if (context == null || orderInfoDetail == null || orderInfoDetail.getResOrderDetailSimpleInfo() == null) {
            return null;
        }
        final OrderInfo orderInfo = orderInfoDetail.getResOrderDetailSimpleInfo();
        Resources resources = context.getResources();
        SpannableStringBuilder spannableStringBuilder = null;
        // Verify statuses 0 and 2 both show the unwritten-off goods total. They differ only in the
        // suffix added after the amount.
        if (orderInfo.getOrderVerifyStatus() == 0 || orderInfo.getOrderVerifyStatus() == 2) {
            //未核销
            String title = resources.getString(R.string.order_total_amount_not_written_off);
            spannableStringBuilder = new SpannableStringBuilder(title);
            // 商品金额-优惠券减免
            int amount = orderInfo.getGoodsPrice() - orderInfo.getGoodsDiscountPrice();

            // The amount is appended unsigned, with no abs step, unlike the income cases.
            addAmountSpan(resources, spannableStringBuilder, amount);
            if (orderInfo.getOrderVerifyStatus() == 0) {
                //核销失败时显示查看，否则显示核销
                int resId = R.string.order_write_off;
                // A positive verify log id adds the failure text and switches the link label to
                // "see". Both labels open the same shopWriteOff action.
                if (orderInfo.getOrderVerifyLogId() > 0) {
                    spannableStringBuilder.append("   ").append(resources.getString(R.string.order_write_off_failed));
                    resId = R.string.see;
                }

                CustomClickableSpan clickableSpan = new CustomClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        OrderButtonManager.shopWriteOff(baseActivity, baseFragment, orderInfo, null);
                    }
                };
                addClickableSpan(resources, spannableStringBuilder, resId, clickableSpan);
            } else {
                //核销中
                spannableStringBuilder.append("   " + resources.getString(R.string.order_being_written_off));
            }

        } else if (orderInfo.getOrderVerifyStatus() == 1) {
            //已核销
            String title = resources.getString(R.string.order_this_income);
            spannableStringBuilder = new SpannableStringBuilder(title);
            // The shop income is passed as is, with no sign handling, so a negative value is
            // displayed with its sign.
            addAmountSpan(resources, spannableStringBuilder, orderInfo.getShopOrderIncomeMoney());
            CustomClickableSpan clickableSpan = new CustomClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    OrderButtonManager.shopIncomeDetails(baseActivity, baseFragment, orderInfoDetail);
                }
            };
            addClickableSpan(resources, spannableStringBuilder, R.string.detail, clickableSpan);
        }
        return spannableStringBuilder;
    }

    /**
     * Does nothing when resources or the builder is null; otherwise it appends the amount at the
     * end of the builder.
     */
    public static void addAmountSpan(Resources resources, SpannableStringBuilder spannableStringBuilder, int amount) {
        if (resources == null || spannableStringBuilder == null) {
            return;
        }
        int start = spannableStringBuilder.length();
        // Two spaces, the fullwidth currency sign U+FFE5, and the amount scaled by
        // AppConfig.DIVIDE_PRICE are appended as one chunk.
        String temp = "  \uffe5" + BigDecimalUtil.divide(amount, AppConfig.DIVIDE_PRICE);
        spannableStringBuilder.append(temp);
        int color = resources.getColor(R.color.theme_red);
        // The red span starts at the old length, so it also covers the two leading spaces.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start,
                spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
