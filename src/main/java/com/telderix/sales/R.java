package com.telderix.sales;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int btn_code_lock_default_holo=0x7f020000;
        public static final int btn_code_lock_touched_holo=0x7f020001;
        public static final int ic_action_next_item=0x7f020002;
        public static final int ic_action_previous_item=0x7f020003;
        public static final int ic_action_remove=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int indicator_code_lock_drag_direction_green_up=0x7f020006;
        public static final int indicator_code_lock_drag_direction_red_up=0x7f020007;
        public static final int indicator_code_lock_point_area_default_holo=0x7f020008;
        public static final int indicator_code_lock_point_area_green_holo=0x7f020009;
        public static final int indicator_code_lock_point_area_red_holo=0x7f02000a;
        public static final int jpush_notification_icon=0x7f02000b;
        public static final int screen=0x7f02000c;
        public static final int splash=0x7f02000d;
    }
    public static final class id {
        public static final int cancel_button=0x7f060004;
        public static final int icon=0x7f060005;
        public static final int imageViewLogo=0x7f060000;
        public static final int lock_pattern_view=0x7f060003;
        public static final int nickname_text=0x7f060001;
        public static final int text=0x7f060007;
        public static final int tip_textview=0x7f060002;
        public static final int title=0x7f060006;
    }
    public static final class layout {
        public static final int activity_verify_lockpattern=0x7f030000;
        public static final int test_notification_layout=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int toast_exit=0x7f050001;
        public static final int lockscreen_access_pattern_start=0x7f050002;
        public static final int lockscreen_access_pattern_cleared=0x7f050003;
        public static final int lockscreen_access_pattern_cell_added=0x7f050004;
        public static final int lockscreen_access_pattern_detected=0x7f050005;
        public static final int lock_tip_pattern_ready=0x7f050006;
        public static final int lock_tip_pattern_start=0x7f050007;
        public static final int lock_tip_pattern_error_tooless=0x7f050008;
        public static final int lock_tip_pattern_recored=0x7f050009;
        public static final int lock_tip_pattern_check=0x7f05000a;
        public static final int lock_tip_pattern_error_checkerror=0x7f05000b;
        public static final int lock_tip_pattern_not_same=0x7f05000c;
        public static final int lock_tip_pattern_done=0x7f05000d;
        public static final int verify_tip_input=0x7f05000e;
        public static final int verify_tip_input_new=0x7f05000f;
        public static final int verify_tip_error=0x7f050010;
        public static final int lock_btn_next=0x7f050011;
        public static final int lock_btn_done=0x7f050012;
        public static final int btn_cancel=0x7f050013;
        public static final int btn_retry=0x7f050014;
        public static final int nickname=0x7f050015;
        public static final int btn_relogin=0x7f050016;
        public static final int lock_tip_relogin=0x7f050017;
        public static final int lock_tip_reset_unlock_fail=0x7f050018;
        public static final int lock_tip_reset_fail=0x7f050019;


    }
    public static final class xml {
        public static final int config=0x7f040000;
    }
}
