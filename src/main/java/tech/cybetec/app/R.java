package tech.cybetec.app;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int placeholder = 0x7f050063;
    }

    public static final class font {
        private font() {}
        public static int instrument_sans = 0x7f060000;
        public static int instrument_sans_semibold = 0x7f060001;
        public static int instrument_serif = 0x7f060002;
        public static int instrument_serif_italic = 0x7f060003;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0a0000;
    }

    public static final class style {
        private style() {}
        public static int Theme_CybeTec = 0x7f0d002d;
    }
}
