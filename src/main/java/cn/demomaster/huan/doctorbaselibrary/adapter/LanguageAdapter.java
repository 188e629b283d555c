/*
 * Serves only as a holder for LanguageModel, a plain bean with a display name, a code and a
 * selected flag. The outer class has no members of its own.
 */
package cn.demomaster.huan.doctorbaselibrary.adapter;

/**
 * 语言选项（LanguagePickerPop 的多选列表项）
 */
public class LanguageAdapter {

    public static class LanguageModel {
        private String name;
        private String code;
        /**
         * Java's default makes this false, so a new model starts unselected until
         * setSelected(true) is called.
         */
        private boolean selected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
