/*
 * Checks under Robolectric that the packaged resources match what the widget code expects of them.
 * One test formats a string resource through this package's R. The other inflates each listed
 * layout without a parent and walks a table of id and type pairs, asserting that every id is found
 * and is an instance of the listed class. Row cells can switch the search into a nested view. A
 * shared array of title-bar ids is spliced into the rows whose title bar is a DialogTitleLayer. A
 * failed check names the layout and the id in its message.
 */
package com.dorrevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.ui.ucenter.CommonNavigationMenu;
import com.dorrevik.widget.AnnView;
import com.dorrevik.widget.DialogTitleLayer;
import com.dorrevik.widget.SlipSwitch;
import com.dorrevik.widget.TitleLayout;
import com.dorrevik.widget.base.ResizeLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies an application context with the merged resources, so layouts inflate and
 * ids resolve without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /** In a row: "in", id moves the lookups into that view; 0 is the layout's root. */
    private static final String IN = "in";

    /**
     * Checks that R in this package reaches the packaged strings and that this string takes one
     * format argument.
     */
    @Test
    public void packagedResourcesResolveThroughTheProjectR() {
        Context context = RuntimeEnvironment.getApplication();
        // The argument 5 must appear inside the expected text, so the resource has to hold a
        // format placeholder; a missing resource throws Resources.NotFoundException instead of
        // failing the assertion.
        assertEquals("(5秒)", context.getString(R.string.dcn_init_retry_1, 5));
    }

    /**
     * Each layout the code inflates holds every id the code looks up in it, of the type the code
     * casts it to (a LayoutParams type is checked on the view's layout params).
     */
    @Test
    public void layoutsHoldTheViewsTheCodeLooksUp() {
        // Ids and types of a DialogTitleLayer's content, shared by two rows. Each of those rows
        // names its title bar after IN, so these four pairs are looked up inside that bar rather
        // than in the whole layout. The array is flattened into the row's cells before the pairs
        // are read.
        Object[] title = {R.id.dcn_exit, View.class, R.id.dcn_back, View.class,
                R.id.dcn_title, ImageView.class, R.id.dcn_title_text, TextView.class};
        // Each row is a layout id followed by pairs: a view id and the class that view must be an
        // instance of. Id 0 stands for the inflated root. A pair whose first cell is IN changes
        // where later ids of that row are searched, and the search stays there until the next IN.
        // For example, in the dcn_announcement_info row, dcn_icon, dcn_title_text and dcn_exit are
        // searched only inside dcn_float_settings_title.
        Object[][] table = {
            {R.layout.dcn_adv_layout, R.id.dcn_adv_tv_title, TextView.class, R.id.dcn_adv_fl_close, View.class,
                R.id.dcn_adv_iv_pic, ImageView.class, R.id.dcn_adv_iv_pic, LinearLayout.LayoutParams.class},
            {R.layout.dcn_alert_with_timer_dialog, R.id.dcn_tv_title, TextView.class, R.id.dcn_tv_content, TextView.class,
                R.id.dcn_btn_positive, Button.class, R.id.dcn_btn_negative, Button.class},
            {R.layout.dcn_announcement, R.id.dcn_announcement_content_tv, TextView.class,
                R.id.dcn_announcement_close_iv, View.class, R.id.dcn_announcement_info_tx, TextView.class,
                R.id.dcn_announcement_tv, TextView.class, R.id.dcn_announcement_tv_publish_time, TextView.class,
                R.id.dcn_announcement_count, TextView.class},
            {R.layout.dcn_announcement_info, R.id.dcn_webview, WebView.class,
                R.id.dcn_float_settings_title, TitleLayout.class, IN, R.id.dcn_float_settings_title,
                R.id.dcn_icon, ImageView.class, R.id.dcn_title_text, TextView.class, R.id.dcn_exit, View.class},
            {R.layout.dcn_common_web, 0, ResizeLinearLayout.class, R.id.dcn_rg_web_title_bar, RadioGroup.class,
                R.id.dcn_actionbar_tv_title, TextView.class, R.id.dcn_actionbar_tv_count, TextView.class,
                R.id.dcn_nav_menu, CommonNavigationMenu.class, R.id.dcn_actionbar_iv_setting, CheckBox.class,
                R.id.dcn_common_wv_content, WebView.class, R.id.dcn_ll_web_footer_bar, LinearLayout.class,
                R.id.dcn_footerbar_iv_go_back, ImageView.class, R.id.dcn_footerbar_iv_home, ImageView.class,
                R.id.dcn_footerbar_iv_refresh, ImageView.class, R.id.dcn_footerbar_iv_go_forward, ImageView.class},
            {R.layout.dcn_login_main, R.id.annView, AnnView.class, R.id.dcn_title, ImageView.class,
                R.id.dcn_title_text, TextView.class, R.id.dcn_register_have_account, TextView.class,
                R.id.dcn_login_ext_qq_iv, ImageView.class, R.id.dcn_login_ext_weibo_iv, ImageView.class,
                IN, R.id.dcn_content_login_by_phone, R.id.dcn_login_phone, EditText.class,
                R.id.dcn_login_smscode, EditText.class, R.id.dcn_login_by_phone_bt, Button.class,
                IN, R.id.dcn_content_login, R.id.dcn_name, EditText.class, R.id.dcn_password, EditText.class,
                R.id.dcn_password_switch, SlipSwitch.class,
                IN, R.id.dcn_content_register_by_name, R.id.dcn_register_name, EditText.class,
                R.id.dcn_register_name_set_password, EditText.class, R.id.dcn_password_switch, SlipSwitch.class,
                IN, R.id.dcn_content_register_by_phone, R.id.dcn_register_phone, EditText.class,
                R.id.dcn_phone_ver_code, EditText.class, R.id.dcn_password_switch, SlipSwitch.class,
                R.id.dcn_complete_by_phone, Button.class, R.id.dcn_resend_smscode, TextView.class,
                IN, R.id.dcn_content_register_by_email, R.id.dcn_register_email, EditText.class,
                R.id.dcn_password_switch, SlipSwitch.class, R.id.dcn_complete_by_email, Button.class},
            {R.layout.dcn_close_test_dialog, R.id.dcn_close_test_content, TextView.class,
                R.id.dcn_close_test_switch_account, Button.class, R.id.dcn_close_test_exit, Button.class},
            {R.layout.dcn_common_navigation_menu, 0, GridView.class},
            {R.layout.dcn_common_navigation_menu_item, R.id.dcn_icon, ImageView.class, R.id.dcn_title, TextView.class,
                R.id.dcn_count, TextView.class},
            {R.layout.dcn_download_alert_dialog, R.id.dcn_download_tv_tilte, TextView.class,
                R.id.dcn_download_tv_size, TextView.class, R.id.dcn_download_tv_date, TextView.class,
                R.id.dcn_download_tv_msg, TextView.class, R.id.dcn_download_btn_ok, Button.class,
                R.id.dcn_download_btn_cancel, Button.class},
            {R.layout.dcn_exit_main, R.id.dcn_ads_group, ViewGroup.class, R.id.dcn_ads_group, LinearLayout.LayoutParams.class,
                R.id.dcn_exit_ll_content_group, View.class, R.id.dcn_exit_btn_continue, View.class,
                R.id.dcn_exit_btn_exit, View.class, R.id.dcn_exit_rl_adv_group, View.class,
                R.id.dcn_exit_iV_adv_pic, ImageView.class, R.id.dcn_exit_fl_adv_close, View.class,
                IN, R.id.dcn_exit_fl_group_01, android.R.id.icon, ImageView.class, android.R.id.title, TextView.class,
                IN, R.id.dcn_exit_fl_group_02, android.R.id.icon, ImageView.class, android.R.id.title, TextView.class,
                IN, R.id.dcn_exit_fl_group_03, android.R.id.icon, ImageView.class, android.R.id.title, TextView.class},
            {R.layout.dcn_layout_progress, 0, View.class},
            {R.layout.dcn_loading_layout, R.id.dcn_loading_tv_txt, TextView.class},
            {R.layout.dcn_login_success, R.id.dcn_name, TextView.class},
            {R.layout.dcn_payment_exit_dialog, R.id.dcn_payment_cancel_button, Button.class,
                R.id.dcn_payment_continue_button, Button.class},
            {R.layout.dcn_payment_main, R.id.dcn_recharge_enter_game, View.class, R.id.dcn_recharge_back, View.class,
                R.id.dcn_recharge_help, LinearLayout.class, R.id.dcn_webview, WebView.class,
                R.id.dcn_recharge_title, TextView.class},
            {R.layout.dcn_recharge_main, R.id.dcn_recharge_enter_game, View.class, R.id.dcn_recharge_back, View.class,
                R.id.dcn_recharge_help, LinearLayout.class, R.id.dcn_webview, WebView.class,
                R.id.dcn_recharge_title, TextView.class},
            {R.layout.dcn_recharge_help, R.id.dcn_recharge_help_back, LinearLayout.class,
                R.id.expandableListView, ExpandableListView.class},
            {R.layout.dcn_recharge_user_enter, 0, RelativeLayout.class, R.id.dcn_user_enter_value, EditText.class,
                R.id.dcn_cancel_button, Button.class, R.id.dcn_confirm_button, Button.class,
                R.id.dcn_recharge_user_enter_title_bar, DialogTitleLayer.class,
                IN, R.id.dcn_recharge_user_enter_title_bar, title},
            {R.layout.dcn_select_account, R.id.dcn_accounts, ListView.class,
                R.id.dcn_float_settings_title, DialogTitleLayer.class, IN, R.id.dcn_float_settings_title, title},
            {R.layout.dcn_select_account_item, R.id.dcn_select_account_tv_username, TextView.class,
                R.id.dcn_select_account_tv_mid, TextView.class, R.id.dcn_delete, View.class,
                R.id.dcn_select_account_remarks, EditText.class, R.id.dcn_select_account_btn_ok, TextView.class,
                R.id.dcn_select_account_tv_lastapp, TextView.class, R.id.dcn_select_account_tv_date, TextView.class,
                R.id.dcn_select_account_ll_show_remark, View.class, R.id.dcn_select_account_ll_edit_remark, View.class,
                R.id.dcn_select_account_default_radio, CheckBox.class,
                R.id.dcn_select_account_tv_remark_content, TextView.class,
                R.id.dcn_select_account_edit_iv, ImageView.class},
            {R.layout.dcn_switch_account, R.id.dcn_switch_account_exit, View.class, R.id.dcn_cancel_button, Button.class,
                R.id.dcn_restart_button, Button.class},
            {R.layout.dcn_token_error_dialog, R.id.dcn_restart_button, Button.class},
            {R.layout.dcn_ucenter_message_item, R.id.dcn_ucenter_message_tv_title, TextView.class,
                R.id.dcn_ucenter_message_tv_content, TextView.class, R.id.dcn_ucenter_message_tv_date, TextView.class},
            {R.layout.dcn_ucenter_message_list, android.R.id.list, ListView.class, android.R.id.empty, TextView.class,
                R.id.dcn_msg_cnt_desc, TextView.class, R.id.dcn_actionbar_tv_title, TextView.class,
                R.id.dcn_actionbar_btn_back_game, Button.class, R.id.dcn_actionbar_menu_group, View.class},
            {R.layout.dcn_web_title_bar_item, 0, RadioButton.class},
            {R.layout.dcn_weibo_login_web, R.id.dcn_weibo_wv_content, WebView.class},
        };
        // One context and its Resources serve every row; the Resources are used only to turn ids
        // into entry names for failure messages.
        Context context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        for (Object[] row : table) {
            // With a null parent the root gets no layout params from its XML, so LayoutParams
            // checks are listed only for child views, whose params come from their parent. For
            // example, dcn_adv_iv_pic passes its LinearLayout.LayoutParams check only when its
            // parent produces LinearLayout.LayoutParams, as a LinearLayout does.
            View root = LayoutInflater.from(context).inflate((Integer) row[0], null);
            // Scope is declared inside the row loop, so every row starts searching in its own
            // root.
            View scope = root;
            // Cells are flattened so that a nested Object[] such as title counts as its own pairs.
            // The pair walk below then needs an even number of cells, or cells.get(i + 1) throws
            // IndexOutOfBoundsException.
            java.util.List<Object> cells = new java.util.ArrayList<>();
            for (int i = 1; i < row.length; i++) {
                if (row[i] instanceof Object[]) {
                    cells.addAll(java.util.Arrays.asList((Object[]) row[i]));
                } else {
                    cells.add(row[i]);
                }
            }
            // Steps two cells at a time, reading each pair as key, then class or target id.
            for (int i = 0; i < cells.size(); i += 2) {
                if (IN.equals(cells.get(i))) {
                    // The new scope is found from the root, not from the current scope, so
                    // successive IN cells never nest into each other. If the id is absent, scope
                    // becomes null and the next non-root lookup throws NullPointerException
                    // instead of reaching the assertion.
                    scope = root.findViewById((Integer) cells.get(i + 1));
                    continue;
                }
                int id = (Integer) cells.get(i);
                Class<?> type = (Class<?>) cells.get(i + 1);
                // Id 0 ignores the scope and checks the root itself; in the dcn_common_web row,
                // for example, the root must be a ResizeLinearLayout.
                View view = id == 0 ? root : scope.findViewById(id);
                // When the expected type is a LayoutParams class, the view's params are checked
                // instead of the view. A view not found leaves checked null, and isInstance(null)
                // is false, so a missing id fails the assertion with its message rather than
                // throwing.
                Object checked = ViewGroup.LayoutParams.class.isAssignableFrom(type) && view != null
                        ? view.getLayoutParams() : view;
                // The message uses entry names, not numbers, e.g. "dcn_loading_layout:
                // dcn_loading_tv_txt is not a TextView"; 0 has no entry name, hence "root".
                assertTrue(res.getResourceEntryName((Integer) row[0]) + ": "
                        + (id == 0 ? "root" : res.getResourceEntryName(id)) + " is not a " + type.getSimpleName(),
                        type.isInstance(checked));
            }
        }
    }
}
