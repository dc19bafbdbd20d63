/*
 * Builds and adjusts Android views: the placeholders a ListView shows when it has no rows, a timed
 * ad strip that can be dismissed, a first-run splash ViewFlipper inside a full-screen dialog, and
 * small helpers for visibility, text styling, layout params, screen-size classification and string
 * cleanup. Every method is static, and the class holds only constants, so calls share no state.
 * The empty-view builders add their view to the list's parent before registering it as the empty
 * view. showLayoutAD and showSplash create Handlers with `new Handler()`, which binds them to the
 * calling thread's Looper, so those two methods must run on a thread that has one.
 */
package com.meldalix.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.meldalix.A;
import com.meldalix.P;
import com.meldalix.R;
import com.meldalix.activity.TallyActivity;
import com.meldalix.model.InformationItem;
import com.meldalix.view.Dialog_Full_Screen;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class ViewHelper {
    /**
     * Key passed to P.getPrefBoolean and P.setPrefBoolean in showSplash to choose between the
     * swipeable first-run flow and the timed splash.
     */
    public static final String FIRST_USE = "isFirstUse";
    /**
     * Twenty packed ARGB colour ints, selected by index.
     */
    public static final int[] CataColors = new int[] { 0xff14cdc7, 0xfff98605,
            0xffe1484d, 0xff1b88e3, 0xff19b93f, 0xffffcc00, 0xff99cc00,
            0xff6699ff, 0xffbfbfbf, 0xffcc0000, 0xff404040, 0xFF00FFFF,
            0xFFFF00FF, 0xFF00FF00, 0xFF444444, 0x00000000, 0xFFFFFFFF,
            0xFFFFFF00, 0xFF888888, 0xFFCCCCCC, };
    /**
     * Selectors for getLayoutParam; any other value makes it return null.
     */
    public static final int LP_FILL = 0;
    public static final int LP_WRAP = 1;
    public static final int LP_WRAP_HEIGHT = 2;
    /**
     * Result codes of getScreenType, chosen from the current display width and, for width 480, the
     * height.
     */
    public static final int SCREEN_QVGA = 0;
    public static final int SCREEN_HVGA = 1;
    public static final int SCREEN_VGA = 2;
    public static final int SCREEN_WVGA = 3;
    public static final int SCREEN_WFVGA = 4;
    public static final int SCREEN_TVGA = 5;
    public static final int SCREEN_QHD = 6;
    public static final int SCREEN_HD = 7;
    public static final int SCREEN_SVGA = 8;
    public static final int SCREEN_XGA = 9;
    public static final int SCREEN_NXGA = 10;
    public static final int SCREEN_OTHER = 100;

    /**
     * Name of the field that preventClose looks up by reflection on the dialog's superclass.
     */
    public static final String FIELD_SHOW = "mShowing";

    public static void setVisible(View v, int visibility) {
        v.setVisibility(visibility);
    }

    /**
     * @param visibility
     *            View.VISIBLE / View.INVISIBLE / View.GONE
     */
    public static void setVisible(View v, int resourceId, int visibility) {
        // Throws NullPointerException if resourceId is not found under v.
        v.findViewById(resourceId).setVisibility(visibility);
    }

    public static void setText(View v, int resourceId, String textshow) {
        ((TextView) v.findViewById(resourceId)).setText(textshow);
    }

    /**
     * 没有账单提示
     */
    public static View getEmptyTallyText(final Context context,
            final View.OnClickListener ocl) {
        return getEmptyTallyText(context, ocl, null);
    }

    /**
     * 没有账单提示
     */
    public static View getEmptyTallyText(final Context context,
            final View.OnClickListener ocl, final ListView lvw_tally) {
        // A vertical, centred container that fills its parent, holding a prompt TextView above an
        // image button. Both children share the same listener, so a tap on either runs ocl.
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(getLayoutParam(LP_FILL));
        ll.setGravity(Gravity.CENTER);
        TextView tvw_tally = new TextView(context);
        tvw_tally.setLayoutParams(getLayoutParam(LP_WRAP));
        tvw_tally.setGravity(Gravity.CENTER);
        tvw_tally.setPadding(0, 0, 0, 20);
        tvw_tally.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tvw_tally.setText(R.string.no_tally1);
        if (ocl != null)
            tvw_tally.setOnClickListener(ocl);

        Button btn_tally = new Button(context);
        btn_tally.setLayoutParams(getLayoutParam(LP_WRAP));
        btn_tally.setBackgroundResource(R.drawable.btn_tally);
        if (ocl != null)
            btn_tally.setOnClickListener(ocl);

        ll.addView(tvw_tally);
        ll.addView(btn_tally);
        // The list must already have a ViewGroup parent. The placeholder is added there as a
        // sibling, so the ListView can switch between itself and the placeholder as its adapter
        // empties and fills.
        if (lvw_tally != null) {
            ((ViewGroup) lvw_tally.getParent()).addView(ll);
            lvw_tally.setEmptyView(ll);
        }
        return ll;
    }

    /**
     * 主界面没有账单提示
     */
    public static TextView getEmptyTallyTextMain(final Context context,
            ListView lvw_tally) {
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(getLayoutParam(LP_FILL));
        emptyView.setGravity(Gravity.CENTER);

        // Tapping the placeholder opens TallyActivity directly, so this variant takes no listener
        // from the caller.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.goActivity(context, TallyActivity.class, null);
            }
        });

        if (lvw_tally != null) {
            ((ViewGroup) lvw_tally.getParent()).addView(emptyView);
            lvw_tally.setEmptyView(emptyView);
        }

        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        emptyView.setText(R.string.no_tally1);
        return emptyView;
    }

    /**
     * ListView没有数据显示提示
     */
    public static TextView getEmptyText(Context context, ListView lv_tag) {
        TextView emptyView = new TextView(context);
        emptyView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        emptyView.setGravity(Gravity.CENTER);
        // Starts hidden; once it is registered with setEmptyView, the ListView decides its
        // visibility from the adapter.
        emptyView.setVisibility(View.GONE);
        if (lv_tag != null) {
            ((ViewGroup) lv_tag.getParent()).addView(emptyView);
            lv_tag.setEmptyView(emptyView);
        }
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        emptyView.setText(R.string.no_info1);
        return emptyView;
    }

    public static LayoutParams getLayoutParam(int ltype) {
        // Stays null for any ltype other than the three LP_ constants, so callers passing an
        // unknown code set null layout params.
        LayoutParams p = null;
        switch (ltype) {
        case LP_FILL:
            p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            break;
        case LP_WRAP:
            p = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            break;
        case LP_WRAP_HEIGHT:
            // Full width, content height.
            p = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            break;
        }
        return p;
    }

    /**
     * @param itime
     *            如果为0 表示直接删除
     */
    public static void showLayoutAD(final Context c, final View v,
            final InformationItem item, int itime) {
        // With no item there is nothing to show, so the strip is hidden and no timer or listeners
        // are set up.
        if (item == null) {
            v.setVisibility(View.GONE);
            return;
        }
        // The seed is fixed, so iWhat has the same value on every call. The handler hides v only
        // for messages carrying that code.
        Random r = new Random(100);
        final int iWhat = r.nextInt();

        Timer timer = new Timer();
        // The Timer fires on its own background thread. It only sends a message, and this Handler,
        // bound to the caller's Looper, changes the view's visibility on that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == iWhat) {
                    v.setVisibility(View.GONE);
                }
            }
        };

        // itime is a delay in milliseconds. For example, 5000 hides the strip five seconds after
        // this call, while 0 hides it at once and schedules nothing.
        if (itime == 0) {
            v.setVisibility(View.GONE);
        } else {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(iWhat);
                }
            };
            timer.schedule(task, itime);
        }

        // The listeners are wired even when itime is 0. A missing img_ad or tvw_ad view, or a
        // wrong view type, is caught and printed without stopping the caller.
        try {
            ((ImageView) v.findViewById(R.id.img_ad))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v1) {
                            v.setVisibility(View.GONE);
                        }
                    });
            TextView tvw_show = ((TextView) v.findViewById(R.id.tvw_ad));
            tvw_show.setText(item.getTitle());
            tvw_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title passes the item's link to AppHelper.goURL. Tapping the
                    // image only hides the strip.
                    AppHelper.goURL(c, item.getLink_url());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置字体颜色
     */
    public static void setColors(int color_id, TextView... v) {
        // The colour is resolved once from color_id and then applied to every TextView passed.
        int color = A.getRC(color_id);
        for (int i = 0; i < v.length; i++) {
            v[i].setTextColor(color);
        }
    }

    /**
     * 防止Dialog被关闭
     */
    public static void preventClose(DialogInterface dialog) {
        // Reflection on the dialog's direct superclass sets its FIELD_SHOW field to true. If that
        // class declares no such field, or access fails, the exception is printed and the dialog
        // is left as it was.
        try {
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField(FIELD_SHOW);
            field.setAccessible(true);
            field.set(dialog, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Dialog createStdDialog(Context context, View v, int theme) {
        Dialog dialog = new Dialog(context, theme);
        dialog.setContentView(v);
        // The dialog closes on a touch outside it, and its window wraps the content view in both
        // dimensions.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /**
     * Shows the first view and hides all the others. Needs at least one argument; only the first
     * may be null.
     */
    public static void setVisable(View... v) {
        if (v[0] != null)
            v[0].setVisibility(View.VISIBLE);
        for (int i = 1; i < v.length; i++) {
            v[i].setVisibility(View.GONE);
        }
    }

    /**
     * The mirror of setVisable: hides the first view and shows the rest, with the same
     * precondition.
     */
    public static void setGone(View... v) {
        if (v[0] != null)
            v[0].setVisibility(View.GONE);
        for (int i = 1; i < v.length; i++) {
            v[i].setVisibility(View.VISIBLE);
        }
    }

    public static Bitmap convertViewToBitmap(View view, int bitmapWidth,
            int bitmapHeight) {
        // Measuring with UNSPECIFIED lets the view report its natural size, but layout then forces
        // exactly bitmapWidth by bitmapHeight, so the drawing cache captures those bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
                0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, bitmapWidth, bitmapHeight);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static int getScreenWidth() {
        Display display = ((WindowManager) A.getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Pixel width in the display's current orientation. A rotated device swaps width and
        // height, which changes getScreenType's result.
        return display.getWidth();
    }

    public static int getScreenHeight() {
        Display display = ((WindowManager) A.getContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        return display.getHeight();
    }

    /** 常用分辨率集合 **/
    public static int getScreenType() {
        int screenType = SCREEN_OTHER;
        int screenWidth = getScreenWidth();
        // Examples: width 240 gives SCREEN_QVGA; 480x800 gives SCREEN_WVGA; 480x960 matches no
        // height and ends as SCREEN_QHD; 1080 gives SCREEN_HD; 800 matches no case and stays
        // SCREEN_OTHER.
        switch (screenWidth) {
        case 240:
            screenType = SCREEN_QVGA;
            break;
        case 320:
            screenType = SCREEN_HVGA;
            break;
        case 480:
            int screenHeight = getScreenHeight();
            if (screenHeight == 640) {
                screenType = SCREEN_VGA;
                break;
            }
            if (screenHeight == 800) {
                screenType = SCREEN_WVGA;
                break;
            }
            if (screenHeight == 854) {
                screenType = SCREEN_WFVGA;
                break;
            }
            // other heights fall through to the qHD case
        case 540:
            screenType = SCREEN_QHD;
            break;
        case 640:
            screenType = SCREEN_TVGA;
            break;
        case 720:
        case 1080:
            screenType = SCREEN_HD;
            break;
        case 600:
            screenType = SCREEN_SVGA;
            break;
        case 768:
            screenType = SCREEN_XGA;
            break;
        }
        return screenType;
    }

    public static void removeSplash(final Dialog mSplashDialog) {
        // Tolerates null so callbacks can call it without checking first.
        if (mSplashDialog != null) {
            mSplashDialog.dismiss();
        }
    }

    /**
     * 显示启动页
     */
    public static void showSplash(final Context context) {
        // The flipper's children 0, 1 and 2 are the splash pages; the gesture, click and timer
        // code below moves between them by index.
        final Dialog_Full_Screen dlg_splash = new Dialog_Full_Screen(context,
                R.style.SplashScreen);
        final ViewFlipper vlp_splash = (ViewFlipper) LayoutInflater.from(
                context).inflate(R.layout.splash2, null);

        // FIRST_USE is cleared right away, so the swipeable flow appears only on the first call,
        // even if the user never finishes it.
        boolean isFirstUse = P.getPrefBoolean(FIRST_USE, true);
        if (isFirstUse) {
            P.setPrefBoolean(FIRST_USE, false);
            vlp_splash.setLongClickable(isFirstUse);
            final GestureDetector gd = new GestureDetector(
                    new GestureDetector.OnGestureListener() {
                        public boolean onSingleTapUp(MotionEvent e) {
                            return false;
                        }

                        public boolean onDown(MotionEvent e) {
                            return false;
                        }

                        // Returning true claims scroll events, which lets the drag reach onFling.
                        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
                            return true;
                        }

                        public void onShowPress(MotionEvent e) {
                        }

                        public void onLongPress(MotionEvent e) {
                        }

                        public boolean onFling(MotionEvent e1, MotionEvent e2,
                                float velocityX, float velocityY) { 
                            // A fling counts when the finger travels more than 50 px horizontally
                            // at above 100 px/s. Leftward flings go 0 to 1 to 2, and a further
                            // leftward fling on page 2 dismisses the dialog.
                            if (e1.getX() - e2.getX() > 50
                                    && Math.abs(velocityX) > 100) {// 向左滑动
                                // 从右向左滑动
                                if (vlp_splash.getDisplayedChild() == 0) {
                                    vlp_splash.setInAnimation(context,
                                            R.anim.push_right_in);
                                    vlp_splash.setOutAnimation(context,
                                            R.anim.push_left_out);
                                    vlp_splash.setDisplayedChild(1);
                                } else if (vlp_splash.getDisplayedChild() == 1) { 
                                    vlp_splash.setInAnimation(context,
                                            R.anim.push_right_in);
                                    vlp_splash.setOutAnimation(context,
                                            R.anim.push_left_out);
                                    vlp_splash.setDisplayedChild(2);
                                } else if (vlp_splash.getDisplayedChild() == 2) { 
                                    vlp_splash.setOutAnimation(context,
                                            R.anim.push_left_out);
                                    ViewHelper.removeSplash(dlg_splash); 
                                } 
                            } 
                            else if (e2.getX() - e1.getX() > 50
                                    && Math.abs(velocityX) > 100) {
                                // 从左向右滑动
                                if (vlp_splash.getDisplayedChild() == 2) {
                                    vlp_splash.setInAnimation(context,
                                            R.anim.push_left_in);
                                    vlp_splash.setOutAnimation(context,
                                            R.anim.push_right_out);
                                    vlp_splash.setDisplayedChild(1);
                                }
                            }
                            return true;
                        }
                    });

            vlp_splash.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch goes to the detector, and returning false leaves the event
                    // unconsumed so the page click listeners below still fire.
                    gd.onTouchEvent(event);
                    return false;
                }
            });

            // A tap on the last page dismisses the splash, just as a final left fling does.
            vlp_splash.findViewById(R.id.img_splash3).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vlp_splash.setOutAnimation(context,
                                    R.anim.push_left_out);
                            ViewHelper.removeSplash(dlg_splash);
                        }
                    });
            vlp_splash.findViewById(R.id.rl_splash1).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vlp_splash.setInAnimation(context,
                                    R.anim.push_right_in);
                            vlp_splash.setOutAnimation(context,
                                    R.anim.push_left_out);
                            vlp_splash.setDisplayedChild(2);
                        }
                    });
            vlp_splash.findViewById(R.id.rl_splash0).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vlp_splash.setInAnimation(context,
                                    R.anim.push_right_in);
                            vlp_splash.setOutAnimation(context,
                                    R.anim.push_left_out);
                            vlp_splash.setDisplayedChild(1);
                        }
                    });
            // After 3000 ms the flipper jumps to page 1 whatever page is showing, including page 2
            // if the user has already moved there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    vlp_splash.setInAnimation(context, R.anim.push_right_in);
                    vlp_splash.setOutAnimation(context, R.anim.push_left_out);
                    vlp_splash.setDisplayedChild(1);
                }
            }, 3000);
        } else {
            // After the first run, the splash stays for 3000 ms and then closes with no
            // interaction.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewHelper.removeSplash(dlg_splash);
                }
            }, 3000);
        }
        // Not cancelable, so the back key cannot close the splash; only the paths above dismiss
        // it.
        dlg_splash.setCancelable(false);
        dlg_splash.showDialog(vlp_splash);
    }

    /**
     * 将全角括号、感叹号、冒号替换为半角，并去除『』
     */
    public static String stringFilter(String str) {
        // Example: "【通知】：『好』！" becomes "[通知]：『好』！", then "[通知]:『好』!", and after the regex and trim
        // "[通知]:好!". A null str throws NullPointerException.
        String sr = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!").replaceAll("：", ":");
        String regEx = "[『』]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(sr);
        return m.replaceAll("").trim();
    }

    /**
     * TextView设置ellipsize
     */
    public static void setEllipsize(TextView v, String content) {
        // Keeps the text to a single line cut at the end, so long content ends with an ellipsis
        // instead of wrapping.
        v.setEllipsize(TextUtils.TruncateAt.END);
        v.setSingleLine(true);
        v.setText(content);
    }

    /**
     * 设置字体大小
     */
    public static void setTextSize(int size, TextView... v) {
        for (int i = 0; i < v.length; i++) {
            // Sizes are in dip, so the same value looks alike across screen densities.
            v[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    /**
     * 设置字体加粗
     */
    public static void setTextBold(TextView... v) {
        for (int i = 0; i < v.length; i++) {
            // Fake bold thickens the glyphs through the Paint without switching to a bold
            // typeface.
            v[i].getPaint().setFakeBoldText(true);
        }
    }
}
