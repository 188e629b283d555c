/*
 * Carries a doctor's profile as plain string fields, with getters and setters that pass values in
 * and out without checks. Being Serializable, a whole profile can be passed where Java
 * serialization is required, such as Android intent extras or a Bundle. Status flags such as
 * isAuth and isIdentityAuth stay as text, so callers compare them against the codes themselves.
 */
package cn.demomaster.huan.doctorbaselibrary.model.api;

import java.io.Serializable;

/**
 * 医生资料。isAuth 是专业认证状态："Y" 已通过，"N" 未认证，"W" 审核中；lanuage 是逗号分隔的语言。
 */
public class DoctorModelApi_D implements Serializable {
    /**
     * Compared as text, so a null here matches none of the status codes and has to be handled on
     * its own by the reader.
     */
    private String isAuth;
    /**
     * Kept apart from isAuth: nothing in this class ties the two flags together, so one can be set
     * without the other.
     */
    private String isIdentityAuth;
    private String personalImageUrl;
    private String photo;
    /**
     * Not normalised or validated; the setter keeps the number exactly as passed.
     */
    private String phoneNumber;
    private String hospital;
    private String category;
    private String title;
    private String lanuage;
    private String speciatlCategoryDesc;
    /**
     * Three separate URL fields rather than a list, so each certificate photo slot is read and
     * written through its own accessor pair, and any of them may be null independently of the
     * others.
     */
    private String qualificationCerPhotoUrl;
    private String qualificationCerPhotoUrl1;
    private String qualificationCerPhotoUrl2;
    /**
     * Stored as text like every other field here, so no numeric parsing or range check happens in
     * this class.
     */
    private String userId;
    private String name;

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public String getIsIdentityAuth() {
        return isIdentityAuth;
    }

    public void setIsIdentityAuth(String isIdentityAuth) {
        this.isIdentityAuth = isIdentityAuth;
    }

    public String getPersonalImageUrl() {
        return personalImageUrl;
    }

    public void setPersonalImageUrl(String personalImageUrl) {
        this.personalImageUrl = personalImageUrl;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLanuage() {
        return lanuage;
    }

    public void setLanuage(String lanuage) {
        this.lanuage = lanuage;
    }

    public String getSpeciatlCategoryDesc() {
        return speciatlCategoryDesc;
    }

    public void setSpeciatlCategoryDesc(String speciatlCategoryDesc) {
        this.speciatlCategoryDesc = speciatlCategoryDesc;
    }

    public String getQualificationCerPhotoUrl() {
        return qualificationCerPhotoUrl;
    }

    public void setQualificationCerPhotoUrl(String qualificationCerPhotoUrl) {
        this.qualificationCerPhotoUrl = qualificationCerPhotoUrl;
    }

    public String getQualificationCerPhotoUrl1() {
        return qualificationCerPhotoUrl1;
    }

    public void setQualificationCerPhotoUrl1(String qualificationCerPhotoUrl1) {
        this.qualificationCerPhotoUrl1 = qualificationCerPhotoUrl1;
    }

    public String getQualificationCerPhotoUrl2() {
        return qualificationCerPhotoUrl2;
    }

    public void setQualificationCerPhotoUrl2(String qualificationCerPhotoUrl2) {
        this.qualificationCerPhotoUrl2 = qualificationCerPhotoUrl2;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
