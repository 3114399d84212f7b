/*
 * Issues the message-board calls of a government service: every method sends one HttpRequest to an
 * absolute url on the same host and returns the typed response. Most calls send only the params
 * object's map. The image upload also attaches the file itself with POSTFILE, and deletion puts
 * the id into the url path. Adding and editing take the same params type and differ only in
 * endpoint. No state is kept beyond the context inherited from BaseDao, so calls are independent.
 */
package com.solmelio.gansu.dao.api;

import android.content.Context;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.network.base.BaseDao;
import com.solmelio.gansu.common.network.request.HttpRequest;
import com.solmelio.gansu.common.network.request.RequestConfig;
import com.solmelio.gansu.common.network.request.param.HttpMethod;
import com.solmelio.gansu.dao.model.params.subscribe.CommonParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradEditParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradListParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradSerchParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.BoradUpLoadParams;
import com.solmelio.gansu.dao.model.params.sxpolitics.GovDetailParams;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardDomainResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoardTypeResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradDeptResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradLeaderResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradListResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradSerchResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradStatisticsResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.BoradUpLoadResponse;
import com.solmelio.gansu.dao.model.response.sxpolitics.GovDetailResponse;

public class SxPoliticsDao extends BaseDao {
    public SxPoliticsDao(Context context, RequestConfig requestConfig) {
        super(context, requestConfig);
    }

    /**
     * The request object is created first because the "file" param is built by that same instance
     * from the params' file. That param is sent with POSTFILE alongside the params map.
     */
    public BoradUpLoadResponse uploadBoradImage(BoradUpLoadParams boradUpLoadParams) {
        HttpRequest httpRequest = new HttpRequest("https://portal.example/govapi/api/app/image/upload", this.context);
        return httpRequest.request(BoradUpLoadResponse.class, HttpMethod.POSTFILE, boradUpLoadParams.getMap(), httpRequest.createParam("file", boradUpLoadParams.getFile()));
    }

    /**
     * The detail is requested with GET; the params map carries the item to look up.
     */
    public GovDetailResponse loadBoradDetail(GovDetailParams govDetailParams) {
        return new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradContent", this.context).request(GovDetailResponse.class, HttpMethod.GET, govDetailParams.getMap());
    }

    /**
     * The domain list is the only lookup here sent with POST. Leaders, statistics, departments and
     * types use GET with the same CommonParams.
     */
    public BoardDomainResponse loadBoardDomain(CommonParams commonParams) {
        return new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradDomain", this.context).request(BoardDomainResponse.class, HttpMethod.POST, commonParams.getMap());
    }

    public BoradLeaderResponse loadBoradLeaders(CommonParams commonParams) {
        return new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradLeaderList", this.context).request(BoradLeaderResponse.class, HttpMethod.GET, commonParams.getMap());
    }

    public BoradStatisticsResponse loadBoradStatistics(CommonParams commonParams) {
        return new HttpRequest("https://portal.example/govapi/api/appMessageBoradStatistics", this.context).request(BoradStatisticsResponse.class, HttpMethod.GET, commonParams.getMap());
    }

    public BoradDeptResponse loadBoradDepts(CommonParams commonParams) {
        return new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradDeptList", this.context).request(BoradDeptResponse.class, HttpMethod.GET, commonParams.getMap());
    }

    public BoardTypeResponse loadBoardTypes(CommonParams commonParams) {
        return new HttpRequest("https://portal.example/govapi/api/getAppMessageBoardType", this.context).request(BoardTypeResponse.class, HttpMethod.GET, commonParams.getMap());
    }

    /**
     * Shares BoradEditParams with addBorad; only the endpoint decides whether an entry is changed
     * or created.
     */
    public CommonResponse editBorad(BoradEditParams boradEditParams) {
        return new HttpRequest("https://portal.example/govapi/api/editAppMessageBorad", this.context).request(CommonResponse.class, HttpMethod.POST, boradEditParams.getMap());
    }

    /**
     * The plain list goes out with GET, whereas searchBorad posts its params to a separate search
     * endpoint and returns its own response type.
     */
    public BoradListResponse loadBoradList(BoradListParams boradListParams) {
        return new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradList", this.context).request(BoradListResponse.class, HttpMethod.GET, boradListParams.getMap());
    }

    public BoradSerchResponse searchBorad(BoradSerchParams boradSerchParams) {
        return new HttpRequest("https://portal.example/govapi/api/getAppMessageBoradSearchList", this.context).request(BoradSerchResponse.class, HttpMethod.POST, boradSerchParams.getMap());
    }

    public CommonResponse addBorad(BoradEditParams boradEditParams) {
        return new HttpRequest("https://portal.example/govapi/api/addAppMessageBorad", this.context).request(CommonResponse.class, HttpMethod.POST, boradEditParams.getMap());
    }

    public CommonResponse deleteBorad(GovDetailParams govDetailParams) {
        // The id is appended as the last path segment, and the params map is sent
        // with the request as well.
        return new HttpRequest("https://portal.example/govapi/api/deleteAppMessageBorad/" + govDetailParams.getId(), this.context).request(CommonResponse.class, HttpMethod.POST, govDetailParams.getMap());
    }
}
