/*
 * Wraps the app's main network calls: each method builds an HttpRequest on the inherited context
 * and returns the typed or parsed result. The url is either a relative config, member, integral or
 * operation path, or a caller-supplied or fixed JSON url. For plain JSON fetches the methods set
 * the success flag themselves from the returned content. Two download methods save remote files to
 * disk, skipping any target that already exists. The methods share no state beyond the context and
 * can be called in any order.
 */
package com.solmelio.gansu.dao.api;

import android.content.Context;
import android.text.TextUtils;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.network.base.BaseDao;
import com.solmelio.gansu.common.network.file.download.progress.ProgressListener;
import com.solmelio.gansu.common.network.request.HttpRequest;
import com.solmelio.gansu.common.network.request.RequestConfig;
import com.solmelio.gansu.common.network.request.param.HttpMethod;
import com.solmelio.gansu.common.network.request.param.RequestParam;
import com.solmelio.gansu.common.util.Logger;
import com.solmelio.gansu.dao.manager.AppConfigManager;
import com.solmelio.gansu.dao.parser.ResultParser;
import com.solmelio.gansu.dao.model.params.main.ChannelInfoParams;
import com.solmelio.gansu.dao.model.params.main.ChannelListParams;
import com.solmelio.gansu.dao.model.params.main.NewsVersionParams;
import com.solmelio.gansu.dao.model.params.main.OpenAppParams;
import com.solmelio.gansu.dao.model.params.main.RequestSplashADParam;
import com.solmelio.gansu.dao.model.params.main.VersionUpdateParams;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.user.IntegralDetailParams;
import com.solmelio.gansu.dao.model.params.user.IntegralRuleParams;
import com.solmelio.gansu.dao.model.params.user.PersonalIntegralParams;
import com.solmelio.gansu.dao.model.response.ChannelListResult;
import com.solmelio.gansu.dao.model.response.config.AppConfigBean;
import com.solmelio.gansu.dao.model.response.main.ChannelInfoResponse;
import com.solmelio.gansu.dao.model.response.main.NewsVersionResponse;
import com.solmelio.gansu.dao.model.response.main.RequestSiteInfoResult;
import com.solmelio.gansu.dao.model.response.main.RunTypeJsonResponse;
import com.solmelio.gansu.dao.model.response.main.SplashADResult;
import com.solmelio.gansu.dao.model.response.main.VersionUpdateResult;
import com.solmelio.gansu.dao.model.response.user.IntegralDetailBaseResponse;
import com.solmelio.gansu.dao.model.response.user.IntegralRuleResponse;
import com.solmelio.gansu.dao.model.response.user.PersonalIntegralResponse;

import java.io.File;
import java.util.List;

public class MainDao extends BaseDao {
    public MainDao(Context context, RequestConfig requestConfig) {
        super(context, requestConfig);
    }

    /**
     * Fetches the raw string at the caller's JSON url with an empty extra path and lets
     * ResultParser turn it into a VersionUpdateResult.
     */
    public VersionUpdateResult checkVersionUpdate(VersionUpdateParams versionUpdateParams) {
        return ResultParser.parseVersionUpdate(new HttpRequest(versionUpdateParams.getJsonUrl(), this.context).requestString("", HttpMethod.GET));
    }

    /**
     * An empty jsonPath selects the POST endpoint with the params map. Otherwise the JSON at that
     * path is fetched with GET, and success is set from whether the result carries a non-empty id.
     */
    public ChannelListResult loadChannelList(ChannelListParams channelListParams) {
        if (TextUtils.isEmpty(channelListParams.getJsonPath())) {
            return new HttpRequest("configapi/api/config/channel/getChannelList", this.context).request(ChannelListResult.class, HttpMethod.POST, channelListParams.getMap());
        }
        ChannelListResult channelListResult = new HttpRequest(channelListParams.getJsonPath(), this.context).request(ChannelListResult.class, HttpMethod.GET, null);
        channelListResult.set_success(!TextUtils.isEmpty(channelListResult.getId()));
        return channelListResult;
    }

    public AppConfigBean loadAppConfig() {
        return new HttpRequest("configapi/api/config/appTpl/getClienttplData", this.context).request(AppConfigBean.class, HttpMethod.POST, new CommonParams().getMap());
    }

    /**
     * Same pattern as checkVersionUpdate: raw GET of the caller's JSON url, then ResultParser
     * builds the SplashADResult.
     */
    public SplashADResult loadSplashAd(RequestSplashADParam requestSplashADParam) {
        return ResultParser.parseSplashAd(new HttpRequest(requestSplashADParam.getJsonUrl(), this.context).requestString("", HttpMethod.GET));
    }

    /**
     * The url is the configured base url plus "json/runType.json". The success flag is
     * overwritten: it is true only when runType equals "high", ignoring case, so any other value
     * reads as a failure.
     */
    public RunTypeJsonResponse loadRunType() {
        RunTypeJsonResponse runTypeJsonResponse = new HttpRequest(AppConfigManager.getInstance().getConfig().getBaseUrl() + "json/runType.json", this.context).request(RunTypeJsonResponse.class, HttpMethod.GET, null);
        runTypeJsonResponse._success = "high".equalsIgnoreCase(runTypeJsonResponse.getRunType());
        return runTypeJsonResponse;
    }

    /**
     * Returns false at once when savePath or url is null, and also when an exception is thrown,
     * which is only logged.
     */
    public boolean downloadFile(String savePath, String url, ProgressListener progressListener) {
        String downloadUrl = url;
        if (savePath != null && downloadUrl != null) {
            try {
                File file = new File(savePath);
                // An existing file counts as done: the listener gets 100 of 100 with the done
                // flag, and no request is made.
                if (file.exists()) {
                    if (progressListener != null) {
                        progressListener.onProgress(100L, 100L, true);
                    }
                    return true;
                }
                if (url.endsWith("/")) {
                    downloadUrl = url.substring(0, url.length() - 1);
                }
                HttpRequest httpRequest = new HttpRequest(downloadUrl, this.context);
                // The target file and the listener travel as params named "file" and "callback". A
                // return code of 0 from execute is the only result treated as success.
                RequestParam fileParam = httpRequest.createParam("file", file);
                RequestParam callbackParam = httpRequest.createParam("callback", progressListener);
                return httpRequest.execute("", HttpMethod.DOWNLOAD, fileParam, callbackParam) == 0;
            } catch (Exception e) {
                Logger.log("MainDao " + e.getMessage());
            }
        }
        return false;
    }

    // Downloads each url into saveDir, stopping at the first failure.
    public boolean downloadFiles(String saveDir, List<String> list, ProgressListener progressListener) {
        // A null or empty list returns false, just like a failed download.
        boolean success = false;
        if (list != null && !list.isEmpty()) {
            for (String url : list) {
                success = downloadFile(saveDir + url.substring(url.lastIndexOf("/", url.length() - 2)), url, progressListener);
                if (!success) {
                    return success;
                }
            }
        }
        return success;
    }

    public ChannelInfoResponse loadChannelInfo(ChannelInfoParams channelInfoParams) {
        return new HttpRequest("configapi/api/config/channel/getChannelById", this.context).request(ChannelInfoResponse.class, HttpMethod.POST, channelInfoParams.getMap());
    }

    /**
     * With no jsonPath, the server's children are moved into list and children is cleared, so
     * callers read the same field as in loadChannelList. The jsonPath branch matches
     * loadChannelList, setting success from a non-empty id.
     */
    public ChannelListResult loadChildChannelList(ChannelListParams channelListParams) {
        if (TextUtils.isEmpty(channelListParams.getJsonPath())) {
            ChannelListResult channelListResult = new HttpRequest("configapi/api/config/channel/getChildChannelListByCode", this.context).request(ChannelListResult.class, HttpMethod.POST, channelListParams.getMap());
            if (channelListResult.getChildren() != null) {
                channelListResult.setList(channelListResult.getChildren());
                channelListResult.setChildren(null);
            }
            return channelListResult;
        }
        ChannelListResult channelListResult = new HttpRequest(channelListParams.getJsonPath(), this.context).request(ChannelListResult.class, HttpMethod.GET, null);
        channelListResult.set_success(!TextUtils.isEmpty(channelListResult.getId()));
        return channelListResult;
    }

    /**
     * useJson chooses a fixed absolute JSON url, with success taken from a non-empty id. Otherwise
     * a GET to the relative site endpoint is made with the common params map.
     */
    public RequestSiteInfoResult loadSiteInfo(boolean useJson) {
        if (useJson) {
            RequestSiteInfoResult requestSiteInfoResult = new HttpRequest("https://portal.example/json/config/site.sitejson", this.context).request(RequestSiteInfoResult.class, HttpMethod.GET, null);
            requestSiteInfoResult._success = !TextUtils.isEmpty(requestSiteInfoResult.getId());
            return requestSiteInfoResult;
        }
        return new HttpRequest("configapi/api/config/site/getSiteInfo", this.context).request(RequestSiteInfoResult.class, HttpMethod.GET, new CommonParams().getMap());
    }

    public CommonResponse subscribe(CommonParams commonParams) {
        return new HttpRequest("memberapi/api/member/subscribe", this.context).request(CommonResponse.class, HttpMethod.POST, commonParams.getMap());
    }

    public IntegralDetailBaseResponse loadIntegralDetail(IntegralDetailParams integralDetailParams) {
        return new HttpRequest("integralapi/api/integral/detail/list", this.context).request(IntegralDetailBaseResponse.class, HttpMethod.POST, integralDetailParams.getMap());
    }

    public PersonalIntegralResponse loadPersonalIntegral(PersonalIntegralParams personalIntegralParams) {
        return new HttpRequest("integralapi/api/integral/user/query", this.context).request(PersonalIntegralResponse.class, HttpMethod.POST, personalIntegralParams.getMap());
    }

    public IntegralRuleResponse loadIntegralRule(IntegralRuleParams integralRuleParams) {
        return new HttpRequest("integralapi/api/integral/rule/display", this.context).request(IntegralRuleResponse.class, HttpMethod.POST, integralRuleParams.getMap());
    }

    /**
     * Unlike the other member and integral calls, this report is sent with GET.
     */
    public CommonResponse reportOpenApp(OpenAppParams openAppParams) {
        return new HttpRequest("operationapi/api/operation/statistics/openApp", this.context).request(CommonResponse.class, HttpMethod.GET, openAppParams.getMap());
    }

    /**
     * Success is true when at least one of getC, getS and getL is non-zero, so an all-zero result
     * reads as a failure.
     */
    public NewsVersionResponse loadNewsVersion(NewsVersionParams newsVersionParams) {
        NewsVersionResponse newsVersionResponse = new HttpRequest(newsVersionParams.getJsonPath(), this.context).request(NewsVersionResponse.class, HttpMethod.GET, null);
        newsVersionResponse.set_success(newsVersionResponse.getC() != 0 || newsVersionResponse.getS() != 0 || newsVersionResponse.getL() != 0);
        return newsVersionResponse;
    }
}
