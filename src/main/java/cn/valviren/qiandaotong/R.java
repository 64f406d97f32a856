package cn.valviren.qiandaotong;

/**
 * 资源索引。
 */
public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0d001c;
    }

    public static final class style {
        private style() {}
        public static int Theme_签到通 = 0x7f0e010e;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0c0000;
        public static int ic_launcher_round = 0x7f0c0001;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 0x7f070065;
        public static int ic_launcher_foreground = 0x7f070066;
    }

    public static final class color {
        private color() {}
        public static int white = 0x7f050060;
        public static int black = 0x7f050020;
        public static int purple_200 = 0x7f05004b;
        public static int purple_500 = 0x7f05004c;
        public static int purple_700 = 0x7f05004d;
        public static int teal_200 = 0x7f05005a;
        public static int teal_700 = 0x7f05005b;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f100000;
        public static int data_extraction_rules = 0x7f100001;
        public static int file_paths = 0x7f100002;
    }
}
