package SPF.spfdragonfly;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int rp10part0=0x7f040000;
        public static final int rp10part1=0x7f040001;
        public static final int rp19part0=0x7f040002;
        public static final int rp19part1=0x7f040003;
        public static final int rp19part10=0x7f040004;
        public static final int rp19part11=0x7f040005;
        public static final int rp19part12=0x7f040006;
        public static final int rp19part13=0x7f040007;
        public static final int rp19part14=0x7f040008;
        public static final int rp19part15=0x7f040009;
        public static final int rp19part2=0x7f04000a;
        public static final int rp19part3=0x7f04000b;
        public static final int rp19part4=0x7f04000c;
        public static final int rp19part5=0x7f04000d;
        public static final int rp19part6=0x7f04000e;
        public static final int rp19part7=0x7f04000f;
        public static final int rp19part8=0x7f040010;
        public static final int rp19part9=0x7f040011;
        public static final int rp1part0=0x7f040012;
        public static final int rp1part1=0x7f040013;
        public static final int rp1part2=0x7f040014;
        public static final int rp20=0x7f040015;
        public static final int rp21part0=0x7f040016;
        public static final int rp21part1=0x7f040017;
        public static final int rp21part2=0x7f040018;
        public static final int rp21part3=0x7f040019;
        public static final int rp21part4=0x7f04001a;
        public static final int rp2part0=0x7f04001b;
        public static final int rp2part1=0x7f04001c;
        public static final int rp3part0=0x7f04001d;
        public static final int rp3part1=0x7f04001e;
        public static final int rp3part2=0x7f04001f;
        public static final int rp3part3=0x7f040020;
        public static final int rp3part4=0x7f040021;
        public static final int rp4part0=0x7f040022;
        public static final int rp4part1=0x7f040023;
        public static final int rp4part2=0x7f040024;
        public static final int rp4part3=0x7f040025;
        public static final int rp5part0=0x7f040026;
        public static final int rp5part1=0x7f040027;
        public static final int rp5part2=0x7f040028;
        public static final int rp5part3=0x7f040029;
        public static final int rp6part0=0x7f04002a;
        public static final int rp6part1=0x7f04002b;
        public static final int rp7part0=0x7f04002c;
        public static final int rp7part1=0x7f04002d;
        public static final int rp7part2=0x7f04002e;
        public static final int rp7part3=0x7f04002f;
        public static final int rp7part4=0x7f040030;
        public static final int rp8part0=0x7f040031;
        public static final int rp8part1=0x7f040032;
        public static final int rp9part0=0x7f040033;
        public static final int rp9part1=0x7f040034;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
    }
}
