/*
 * Fixed gateway host names and inspection-service addresses, grouped by deployment stage; the
 * online upload addresses are the defaults that UploadUrlProvider.DEFAULT returns.
 */
package test.tinyapp.alipay.com.testlib.constants;

public class MsiConstant {

    /**
     * 测试环境
     */
    public static final String TEST_MOBILEGW = "mobilegw.test.example";
    /**
     * These are bare host names, with no scheme or path, unlike the full addresses below.
     */
    public static final String TEST_1_64_MOBILEGW = "mobilegw-1-64.test.example";

    /**
     * sprintId获取
     */
    public static final String TEST_MSERVICEINSPECT__SPRINTID = "http://inspect-test.example/h5/getSprintId.json";
    /**
     * There is one sprint-id lookup address per stage: test, stable, pre and online. Only the pre
     * and online addresses use https.
     */
    public static final String STABLE_MSERVICEINSPECT_SPRINTID = "http://inspect-stable.example/h5/getSprintId.json";
    public static final String PRE_MSERVICEINSPECT__SPRINTID = "https://inspect-pre.example/h5/getSprintId.json";
    public static final String ONLINE_MSERVICEINSPECT__SPRINTID = "https://inspect.example/h5/getSprintId.json";

    /**
     * 线上环境
     */
    public static final String ONLINE_MSERVICEINSPECT_UPLOAD = "https://inspect.example/h5/uploadReport.json";

    /**
     * 上传代码覆盖率
     */
    public static final String ONLINE_MSERVICEINSPECT_UPLOAD_COVERAGE = "https://inspect.example/h5/uploadReportCoverage.json";
}
