/*
 * A plain bean pairing a category code with its display name; both stay null until they are set.
 */
package cn.demomaster.huan.doctorbaselibrary.model.api;

/**
 * 科室。
 */
public class CategoryModelApi {
    private String categoryCode;
    private String categoryName;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
