/*
 * Gives the app's server calls static entry points, each forwarding its argument unchanged to the
 * matching method of RetrofitInterface. A private helper gets the interface from the shared
 * Retrofit provider with the current server URL, so no instance or setup call is needed first.
 * Each method returns an Observable that this class never subscribes to, so the caller decides
 * when the request runs and on which threads. Most calls take a prepared JSON string, while
 * getUnreadMessages takes a ready RequestBody.
 */
package cn.demomaster.huan.doctorbaselibrary.net;

import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import io.reactivex.Observable;
import okhttp3.RequestBody;

public class HttpUtils {
    /**
     * Reads the server URL from AppConfig on every call instead of holding an interface here, so
     * the next request sees a changed URL; whether the Retrofit object itself is reused is up to
     * the shared provider.
     */
    private static RetrofitInterface api() {
        return cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils.getInstance().getRetrofit(RetrofitInterface.class, AppConfig.getInstance().getServerUrl());
    }

    /**
     * The json argument goes out as-is as the POST body; no encryption or signing is added in this
     * class, so callers must build it fully.
     */
    public static Observable<CommonApi> login(String json) {
        return api().login(json);
    }

    public static Observable<CommonApi> verifyToken(String json) {
        return api().verifyToken(json);
    }

    // schedule
    public static Observable<CommonApi> updateTimeSchedule(String json) {
        return api().updateTimeSchedule(json);
    }

    public static Observable<CommonApi> modifyTimeArrangement(String json) {
        return api().modifyTimeArrangement(json);
    }

    public static Observable<CommonApi> getTimeArrangement(String json) {
        return api().getTimeArrangement(json);
    }

    // orders
    public static Observable<CommonApi> requestCheck(String json) {
        return api().requestCheck(json);
    }

    public static Observable<CommonApi> getTrxStatisticInfo(String json) {
        return api().getTrxStatisticInfo(json);
    }

    public static Observable<CommonApi> recordDiagnoseAdvisory(String json) {
        return api().recordDiagnoseAdvisory(json);
    }

    public static Observable<CommonApi> getRequestList(String json) {
        return api().getRequestList(json);
    }

    public static Observable<CommonApi> acceptRequest(String json) {
        return api().acceptRequest(json);
    }

    public static Observable<CommonApi> refuseRequest(String json) {
        return api().refuseRequest(json);
    }

    public static Observable<CommonApi> getTrxList(String json) {
        return api().getTrxList(json);
    }

    public static Observable<CommonApi> cancelTrx(String json) {
        return api().cancelTrx(json);
    }

    /**
     * Like every method here it adds no error handling; a failed request reaches the subscriber
     * through the Observable's error path.
     */
    public static Observable<CommonApi> modifyAppointTime(String json) {
        return api().modifyAppointTime(json);
    }

    public static Observable<CommonApi> approveAppointTimeChange(String json) {
        return api().approveAppointTimeChange(json);
    }

    public static Observable<CommonApi> refuseAppointTimeChange(String json) {
        return api().refuseAppointTimeChange(json);
    }

    public static Observable<CommonApi> keepPreviousTime(String json) {
        return api().keepPreviousTime(json);
    }

    public static Observable<CommonApi> finishDiagnosing(String json) {
        return api().finishDiagnosing(json);
    }

    public static Observable<CommonApi> evaluate(String json) {
        return api().evaluate(json);
    }

    public static Observable<CommonApi> getTrxDetailInfo(String json) {
        return api().getTrxDetailInfo(json);
    }

    // profile
    public static Observable<CommonApi> isProfessionAuth(String json) {
        return api().isProfessionAuth(json);
    }

    public static Observable<CommonApi> getProfile(String json) {
        return api().getProfile(json);
    }

    public static Observable<CommonApi> changePhoto(String json) {
        return api().changePhoto(json);
    }

    /**
     * The only call with no body parameter, matching the interface method that takes none.
     */
    public static Observable<CommonApi> getAllCategory() {
        return api().getAllCategory();
    }

    public static Observable<CommonApi> professionAuth(String json) {
        return api().professionAuth(json);
    }

    public static Observable<CommonApi> getHospitalList(String json) {
        return api().getHospitalList(json);
    }

    public static Observable<CommonApi> getHospitalListBySpell(String json) {
        return api().getHospitalListBySpell(json);
    }

    public static Observable<CommonApi> sendSmsCode(String json) {
        return api().sendSmsCode(json);
    }

    public static Observable<CommonApi> changeTelephone(String json) {
        return api().changeTelephone(json);
    }

    // account
    public static Observable<CommonApi> getUnreadMessages(RequestBody body) {
        // Unlike the JSON-string calls, the body arrives already built, so its media type and
        // content come entirely from the caller.
        return api().getUnreadMessages(body);
    }

    public static Observable<CommonApi> readMessages(String json) {
        return api().readMessages(json);
    }
}
