package me.bakumon.library;

public final class R {

    public static final class anim {
        public static final int bulletin_item_enter = 2130771996;
        public static final int bulletin_item_leave = 2130771997;

        private anim() {
        }
    }

    public static final class attr {
        public static final int bulletinEnterAnim = 2130903195;
        public static final int bulletinInterval = 2130903196;
        public static final int bulletinLeaveAnim = 2130903197;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int icon_notice = 2131165329;
        public static final int simple_item_shape_bg = 2131165426;

        private drawable() {
        }
    }

    public static final class id {
        public static final int iv_image = 2131231102;
        public static final int tv_content = 2131231451;

        private id() {
        }
    }

    public static final class layout {
        public static final int simple_item = 2131427524;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131755052;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] BulletinView = {2130903195, 2130903196, 2130903197};
        public static final int BulletinView_bulletinEnterAnim = 0;
        public static final int BulletinView_bulletinInterval = 1;
        public static final int BulletinView_bulletinLeaveAnim = 2;

        private styleable() {
        }
    }

    private R() {
    }
}
