package com.pelvotix.calculator;

public final class R {
    private R() {
    }

    public static final class color {
        public static int calc_background = 0x7f050029;
        public static int calc_display = 0x7f05002a;
        public static int calc_equal = 0x7f05002b;
        public static int calc_function = 0x7f05002c;
        public static int calc_number = 0x7f05002d;
        public static int calc_number_text = 0x7f05002e;
        public static int calc_operator = 0x7f05002f;
        public static int calc_operator_text = 0x7f050030;
        public static int calc_secondary = 0x7f050031;

        private color() {
        }
    }

    public static final class drawable {
        public static int history_item_background = 0x7f070087;
        public static int ic_calculator = 0x7f070089;
        public static int ic_history = 0x7f070092;
        public static int ic_launcher_background = 0x7f070094;
        public static int ic_launcher_foreground = 0x7f070095;

        private drawable() {
        }
    }

    public static final class id {
        public static int button0 = 0x7f080058;
        public static int button1 = 0x7f080059;
        public static int button2 = 0x7f08005a;
        public static int button3 = 0x7f08005b;
        public static int button4 = 0x7f08005c;
        public static int button5 = 0x7f08005d;
        public static int button6 = 0x7f08005e;
        public static int button7 = 0x7f08005f;
        public static int button8 = 0x7f080060;
        public static int button9 = 0x7f080061;
        public static int buttonBackspace = 0x7f080062;
        public static int buttonClear = 0x7f080063;
        public static int buttonClearHistory = 0x7f080064;
        public static int buttonDecimal = 0x7f080065;
        public static int buttonDivide = 0x7f080066;
        public static int buttonEquals = 0x7f080067;
        public static int buttonHistory = 0x7f080068;
        public static int buttonInlineClearHistory = 0x7f080069;
        public static int buttonInlineHistory = 0x7f08006a;
        public static int buttonInlineMore = 0x7f08006b;
        public static int buttonMenu = 0x7f08006c;
        public static int buttonMinus = 0x7f08006d;
        public static int buttonMore = 0x7f08006e;
        public static int buttonMultiply = 0x7f08006f;
        public static int buttonPercent = 0x7f080071;
        public static int buttonPlus = 0x7f080072;
        public static int buttonSign = 0x7f080073;
        public static int drawerLayout = 0x7f0800aa;
        public static int expressionText = 0x7f0800bb;
        public static int historyContainer = 0x7f0800d6;
        public static int historyPanel = 0x7f0800d7;
        public static int keypadContainer = 0x7f0800e9;
        public static int navigationDrawer = 0x7f08012f;
        public static int resultText = 0x7f080165;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_history = 0x7f0b001c;
        public static int activity_main = 0x7f0b001d;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int align_logo = 0x7f0d0000;
        public static int align_logo_round = 0x7f0d0001;
        public static int ic_launcher = 0x7f0d0002;
        public static int ic_launcher_foreground = 0x7f0d0003;
        public static int ic_launcher_round = 0x7f0d0004;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0f001c;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_AlignCalculator = 0x7f10004b;
        public static int CalcButton = 0x7f100120;
        public static int CalcEqualsButton = 0x7f100121;
        public static int CalcFunctionButton = 0x7f100122;
        public static int CalcLandscapeButton = 0x7f100123;
        public static int CalcLandscapeEqualsButton = 0x7f100124;
        public static int CalcLandscapeFunctionButton = 0x7f100125;
        public static int CalcLandscapeOperatorButton = 0x7f100126;
        public static int CalcOperatorButton = 0x7f100127;
        public static int Theme_AlignCalculator = 0x7f100214;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f120000;
        public static int data_extraction_rules = 0x7f120001;
        public static int network_security_config = 0x7f120002;

        private xml() {
        }
    }
}
