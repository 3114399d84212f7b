/*
 * Tests the DAOs end to end over real HTTPS. A proxy tunnel carries every request to a
 * MockWebServer, which serves each path from the answers map. Each job is checked against the
 * method, path and fields the server received, and against the success flag and data the call
 * returns. setUp must run before any DAO call, because it installs the trusted certificate, the
 * proxy properties and the base url that requests rely on. The class is its own Dispatcher, so
 * dispatch and peek run on server threads and hand the last request to the test thread through the
 * volatile field.
 */
package com.solmelio.gansu.dao.api;

import static org.junit.Assert.*;

import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.network.file.download.progress.ProgressListener;
import com.solmelio.gansu.common.network.request.RequestConfig;
import com.solmelio.gansu.dao.manager.AppConfigManager;
import com.solmelio.gansu.dao.model.params.main.*;
import com.solmelio.gansu.dao.model.params.subscribe.*;
import com.solmelio.gansu.dao.model.params.sxpolitics.*;
import com.solmelio.gansu.dao.model.params.user.*;
import com.solmelio.gansu.dao.model.response.ChannelListResult;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.*;
import okhttp3.tls.*;

// The stand-in: MockWebServer, as the TLS tunnel for portal.example, answers by path or with 404.
@RunWith(RobolectricTestRunner.class)
public class DaoTest extends Dispatcher {
    /**
     * Requests to this host reach the local server through the proxy settings in setUp. The name
     * must match the certificate's subject alternative name.
     */
    private static final String HOST = "https://portal.example";
    /**
     * Default answer. Its data value "x" is what assertJob checks when this answer is used.
     */
    private static final String OK = "{\"success\":true,\"data\":\"x\"}";

    private final MockWebServer server = new MockWebServer();
    /**
     * Body to serve for each encoded path. A path with no entry, or one mapped to null, gets a
     * 404.
     */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * Written by dispatch on a server thread and read by the test thread. It holds the last
     * request that was not a CONNECT.
     */
    private volatile RecordedRequest received;
    private MainDao mainDao;
    private SxPoliticsDao sxPoliticsDao;

    @Before
    public void setUp() throws Exception {
        // Certificate naming portal.example, so hostname verification for HOST passes.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("portal.example").build();
        // true makes the server expect a CONNECT tunnel before TLS, matching the proxy properties
        // set below.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        server.setDispatcher(this);
        server.start();
        // Every HttpsURLConnection created after this trusts the test certificate. This is
        // process-wide state.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        // Sends https traffic through the server as a proxy, so a connection to HOST starts with a
        // CONNECT that dispatch answers.
        System.setProperty("https.proxyHost", server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        // The trailing slash matters because relative paths such as json/news.json are appended
        // directly to the base url.
        AppConfigManager.getInstance().getConfig().setBaseUrl(HOST + "/");
        mainDao = new MainDao(RuntimeEnvironment.getApplication(), new RequestConfig());
        sxPoliticsDao = new SxPoliticsDao(RuntimeEnvironment.getApplication(), new RequestConfig());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        // Tunnel setup is answered without touching received, so the assertions see only the real
        // request.
        if ("CONNECT".equals(request.getMethod())) {
            return peek();
        }
        received = request;
        // Only the path picks the answer, so GET query fields do not affect which body is served.
        String answer = answers.get(request.getRequestUrl().encodedPath());
        return answer != null ? new MockResponse().setBody(answer) : new MockResponse().setResponseCode(404);
    }

    // Without this the tunnel is never upgraded to TLS and the handshake hangs.
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    private <T extends CommonResponse> T assertJob(String request, Supplier<T> call) {
        return assertJob(request, OK, true, call);
    }

    // request is "METHOD /path fields" as the server gets it; an OK answer's data comes back.
    private <T extends CommonResponse> T assertJob(String request, String answer, boolean success, Supplier<T> call) {
        // The key is the path part of the expected request. For example, "POST /a code=7"
        // registers the answer for "/a" and replaces any earlier one.
        answers.put(request.split(" ")[1], answer);
        T result = call.get();
        // GET fields arrive in the query and POST fields in the body. A GET with no fields has a
        // null query and reads an empty body.
        String query = received.getRequestUrl().encodedQuery();
        String fields = query != null ? query : received.getBody().readUtf8();
        // trim drops the trailing space when there are no fields, so "POST /x " becomes "POST /x".
        // Every map here holds at most one field, so HashMap order cannot change the string.
        assertEquals(request, (received.getMethod() + " " + received.getRequestUrl().encodedPath() + " " + fields).trim());
        // A null result would fail here too, so each job must return an object even when its
        // request fails.
        assertEquals(request, success, result._success);
        // The data check runs only when the served body is the default OK answer.
        if (OK.equals(answer)) {
            assertEquals(request, "x", result.getData().getAsString());
        }
        return result;
    }

    /**
     * Adds code=7, the field most jobs are expected to send, and returns the same object with its
     * own type.
     */
    private static <T extends CommonParams> T code(T params) {
        params.getMap().put("code", "7");
        return params;
    }

    /**
     * By the tests' expectations, an empty or null jsonPath makes the list jobs POST to the config
     * API. A file name makes them GET that file instead.
     */
    private static ChannelListParams channels(String jsonPath) {
        ChannelListParams params = code(new ChannelListParams());
        params.setJsonPath(jsonPath);
        return params;
    }

    @Test
    public void mainDaoConfigApiJobs() throws Exception {
        String config = "/configapi/api/config/";
        assertJob("POST " + config + "channel/getChannelList code=7", () -> mainDao.loadChannelList(channels("")));
        assertJob("POST " + config + "appTpl/getClienttplData", () -> mainDao.loadAppConfig());
        assertJob("POST " + config + "channel/getChannelById code=7", () -> mainDao.loadChannelInfo(code(new ChannelInfoParams())));
        // false is expected to hit the config API by GET. true, in the next test, reads the static
        // site file.
        assertJob("GET " + config + "site/getSiteInfo", () -> mainDao.loadSiteInfo(false));
        assertJob("POST /memberapi/api/member/subscribe code=7", () -> mainDao.subscribe(code(new CommonParams())));
        assertJob("POST /integralapi/api/integral/detail/list code=7", () -> mainDao.loadIntegralDetail(code(new IntegralDetailParams())));
        assertJob("POST /integralapi/api/integral/user/query code=7", () -> mainDao.loadPersonalIntegral(code(new PersonalIntegralParams())));
        assertJob("POST /integralapi/api/integral/rule/display code=7", () -> mainDao.loadIntegralRule(code(new IntegralRuleParams())));
        // Expected as a GET, so code=7 travels in the query rather than the body.
        assertJob("GET /operationapi/api/operation/statistics/openApp code=7", () -> mainDao.reportOpenApp(code(new OpenAppParams())));
        // The answer's children array must come back in list, with children left null.
        ChannelListResult result = assertJob("POST " + config + "channel/getChildChannelListByCode code=7", "{\"success\":true,\"children\":[{\"id\":\"c1\"}]}", true, () -> mainDao.loadChildChannelList(channels(null)));
        assertEquals("c1", result.getList().get(0).get("id").getAsString());
        assertNull(result.getChildren());
    }

    // Static JSON files carry no success flag: each job applies its own rule to what the file holds.
    @Test
    public void mainDaoJsonFileJobsApplyTheirSuccessRules() throws Exception {
        NewsVersionParams news = new NewsVersionParams();
        news.setJsonPath("json/news.json");
        VersionUpdateParams update = new VersionUpdateParams();
        update.setJsonUrl("json/update.json");
        RequestSplashADParam splash = new RequestSplashADParam();
        splash.setJsonUrl("json/splash.json");
        assertJob("GET /channels.json", "{\"id\":\"9\"}", true, () -> mainDao.loadChannelList(channels("channels.json")));
        assertJob("GET /child.json", "{\"id\":\"9\"}", true, () -> mainDao.loadChildChannelList(channels("child.json")));
        // A null answer makes dispatch return a 404. The call must still give a non-null result
        // with success false.
        assertJob("GET /channels.json", null, false, () -> mainDao.loadChannelList(channels("channels.json")));
        // The site file counts as a success when it parses to an id. "<html>" is not JSON and must
        // fail.
        assertJob("GET /json/config/site.sitejson", "{\"id\":\"s\"}", true, () -> mainDao.loadSiteInfo(true));
        assertJob("GET /json/config/site.sitejson", "<html>", false, () -> mainDao.loadSiteInfo(true));
        assertJob("GET /json/runType.json", "{\"runType\":\"HIGH\"}", true, () -> mainDao.loadRunType());
        // Only "HIGH" passes here, and the lower-case "low" is expected to fail.
        assertJob("GET /json/runType.json", "{\"runType\":\"low\"}", false, () -> mainDao.loadRunType());
        assertJob("GET /json/news.json", "{\"c\":0,\"s\":3,\"l\":0}", true, () -> mainDao.loadNewsVersion(news));
        // A non-zero s passes, while all three counters at zero fails.
        assertJob("GET /json/news.json", "{\"c\":0,\"s\":0,\"l\":0}", false, () -> mainDao.loadNewsVersion(news));
        // Even "{}" succeeds, matching ResultParser's rule that any parsed object succeeds. "not
        // json" does not parse and fails.
        assertJob("GET /json/update.json", "{}", true, () -> mainDao.checkVersionUpdate(update));
        assertJob("GET /json/update.json", "not json", false, () -> mainDao.checkVersionUpdate(update));
        assertJob("GET /json/splash.json", "{}", true, () -> mainDao.loadSplashAd(splash));
    }

    // downloadFiles runs through downloadFile: it stops at the first failure, which leaves no file.
    @Test
    public void downloadJobs() throws Exception {
        File dir = Files.createTempDirectory("download").toFile();
        answers.put("/a.bin", "hello");
        answers.put("/c.bin", "c");
        List<String> progress = new ArrayList<>();
        ProgressListener listener = (read, length, done) -> progress.add(read + "/" + length + " " + done);
        // The call returns false because the second of the three urls gets a 404.
        assertFalse(mainDao.downloadFiles(dir.getPath(), Arrays.asList(HOST + "/a.bin", HOST + "/missing.bin", HOST + "/c.bin"), listener));
        assertEquals(Arrays.asList("a.bin"), Arrays.asList(dir.list()));
        // Fetching the same target again overwrites the existing file and succeeds.
        assertTrue(mainDao.downloadFile(dir + "/a.bin", HOST + "/a.bin", listener));
        // Each entry is read/length done. A 5-byte body read in one chunk reports 5/5 false and
        // then 5/5 true. The list pins every listener call across both jobs in order.
        assertEquals(Arrays.asList("5/5 false", "5/5 true", "100/100 true"), progress);
    }

    @Test
    public void sxPoliticsDaoBoardJobs() throws Exception {
        GovDetailParams detail = new GovDetailParams();
        // setId also puts id=42 into the map, so the detail and delete jobs send it without a call
        // to code().
        detail.setId("42");
        CommonParams common = code(new CommonParams());
        String api = "/govapi/api/";
        // The detail job is a GET, so id=42 arrives in the query.
        assertJob("GET " + api + "getAppMessageBoradContent id=42", () -> sxPoliticsDao.loadBoradDetail(detail));
        assertJob("POST " + api + "getAppMessageBoradDomain code=7", () -> sxPoliticsDao.loadBoardDomain(common));
        assertJob("GET " + api + "getAppMessageBoradLeaderList code=7", () -> sxPoliticsDao.loadBoradLeaders(common));
        assertJob("GET " + api + "appMessageBoradStatistics code=7", () -> sxPoliticsDao.loadBoradStatistics(common));
        assertJob("GET " + api + "getAppMessageBoradDeptList code=7", () -> sxPoliticsDao.loadBoradDepts(common));
        assertJob("GET " + api + "getAppMessageBoardType code=7", () -> sxPoliticsDao.loadBoardTypes(common));
        assertJob("POST " + api + "editAppMessageBorad code=7", () -> sxPoliticsDao.editBorad(code(new BoradEditParams())));
        assertJob("GET " + api + "getAppMessageBoradList code=7", () -> sxPoliticsDao.loadBoradList(code(new BoradListParams())));
        assertJob("POST " + api + "getAppMessageBoradSearchList code=7", () -> sxPoliticsDao.searchBorad(code(new BoradSerchParams())));
        assertJob("POST " + api + "addAppMessageBorad code=7", () -> sxPoliticsDao.addBorad(code(new BoradEditParams())));
        // The id appears in the path as well as being sent as a form field.
        assertJob("POST " + api + "deleteAppMessageBorad/42 id=42", () -> sxPoliticsDao.deleteBorad(detail));
    }

    @Test
    public void uploadSendsFieldsAndFileAsMultipart() throws Exception {
        File image = File.createTempFile("photo", ".png");
        Files.write(image.toPath(), "PNGBYTES".getBytes());
        // code() returns its argument typed as BoradUpLoadParams, so setFile can follow.
        BoradUpLoadParams params = code(new BoradUpLoadParams());
        params.setFile(image);
        answers.put("/govapi/api/app/image/upload", OK);
        // Success comes from the OK answer served for the upload path.
        assertTrue(sxPoliticsDao.uploadBoradImage(params)._success);
        // The body buffer is consumed by reading, so it is read once and reused for both checks.
        String body = received.getBody().readUtf8();
        // getPath includes any query, so this also checks that nothing was added to the url.
        assertEquals("POST /govapi/api/app/image/upload", received.getMethod() + " " + received.getPath());
        assertTrue(received.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        // Map fields go out as plain form-data parts, with the value between blank line and CRLF.
        assertTrue(body.contains("name=\"code\"\r\n\r\n7\r\n"));
        // The file part is named "file" and carries the file's own name, the octet-stream type and
        // its bytes unchanged.
        assertTrue(body.contains("name=\"file\"; filename=\"" + image.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\nPNGBYTES\r\n"));
    }
}
