package com.google.android.gms.tagmanager.impl;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int tagmanager_preview_dialog_button = 2131689689;
        public static final int tagmanager_preview_dialog_message = 2131689690;
        public static final int tagmanager_preview_dialog_title = 2131689691;

        private string() {
        }
    }

}
