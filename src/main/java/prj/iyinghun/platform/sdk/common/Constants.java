/*
 * Holds the integer result codes and string keys shared across the SDK, grouped by area: top-level
 * general errors, User account results, Buy payment results and keys, Init outcomes and Server
 * response fields. Nothing here has behaviour. The values matter only where callback and response
 * handling compare against them, so changing a number changes what those comparisons match.
 */
package prj.iyinghun.platform.sdk.common;

public class Constants {
    public static final String TAG = "YINGHUN";
    public static final int REQ_RETRY = 225;
    public static final int INTERNAL_ERROR = 240;
    /**
     * Not the same as User.NET_WORK_REQUEST_FAIL, which is 170, so the qualified name must match
     * the code set being handled.
     */
    public static final int NET_WORK_REQUEST_FAIL = 241;


    /**
     * Login, logout, sign-up, phone-binding and real-name results; the values 32 to 39 overlap the
     * Buy codes, so a code can only be read against the callback that delivered it.
     */
    public static final class User {
        public static final int QUIT_GAME = 27;
        public static final int NO_QUIT_VIEW = 28;
        public static final int LOGIN_SUCCESS = 0;
        public static final int LOGIN_FAIL = 1;
        public static final int LOGIN_CANCEL = 2;
        public static final int LOGIN_INPROGRESS = 3;
        public static final int NO_NETWORK = 4;
        public static final int SWITCH_ACCOUNT = 5;
        public static final int LOGOUT = 6;
        public static final int LOGIN_RSP_SUCCESS = 7;
        public static final int LOGIN_RSP_FAIL = 8;
        public static final int SIGN_UP_SUCCESS = 16;
        public static final int SIGN_UP_FAIL = 17;
        public static final int LOGOUT_SUCCESS = 21;
        public static final int LOGOUT_FAIL = 22;


        public static final int BIND_TEL_SUCCESS = 32;
        public static final int BIND_TEL_FAIL = 33;
        public static final int NO_BIND_TEL = 34;
        public static final int BINDED_TEL = 35;

        public static final int REAL_NAME_SUCCESS = 36;
        public static final int REAL_NAME_FAIL = 37;
        public static final int REAL_NAME = 38;
        public static final int NO_REAL_NAME = 39;
        //网络请求失败
        public static final int NET_WORK_REQUEST_FAIL = 170;

    }


    /**
     * Payment result codes; BUY_SUCCESS shares 32 with User.BIND_TEL_SUCCESS, and OPEN_BUY and
     * CLOSE_BUY here are 48 and 49, while Server uses 1 and 0.
     */
    public static final class Buy {
        public static final int BUY_SUCCESS = 32;
        public static final int BUY_FAIL = 33;
        public static final int BUY_CANCEL = 34;
        public static final int BUY_INPROGRESS = 35;
        public static final int BUY_NET_WORK_ERROR = 36;
        public static final int BUY_UNKNOWN = 37;

        public static final int GET_ORDER_SUCCESS = 38;
        public static final int GET_ORDER_FAIL = 39;

        // 充值开关
        public static final int OPEN_BUY = 48;
        public static final int CLOSE_BUY = 49;

        /**
         * String keys rather than int codes, used to name values instead of reporting an outcome.
         */
        public static final String ORDER = "order";
        public static final String MSG   = "msg";
        public static final String PAY_TYPE = "type";

    }

    public static final class Init {
        /**
         * Init codes sit at 64 and 65, outside the ranges used by User and Buy.
         */
        public static final int INIT_OK     = 64;
        public static final int INIT_FAIL   = 65;
    }


    /**
     * Server values are field names and codes of the server's answers (ret, the pay switch, the
     * init config's outcome), not the User and Buy callback codes; CLOSE_BUY/OPEN_BUY here are 0/1,
     * unlike Buy's 49/48, and several names share 0 or 1.
     */
    public class Server {

        public static final int CLOSE_BUY     = 0;
        public static final int OPEN_BUY      = 1;

        public static final int NO_OPEN_SERVICE     = 1;
        public static final int UPDATE_GAME     = 2;
        public static final int ENTER_GAME      = 0;
        public static final int CODE_OK      = 0;
        public static final int CODE_FAIL    = 1;

        public static final String CONTENT    = "content";
        public static final String RET_CODE   = "ret";
        public static final String MSG        = "msg";

        public static final String ORDER_ID    = "orderId";
        public static final String YH_NOTIFY_URL    = "notifyUrl";
        public static final String SIGN    = "sign";
        public static final String SWITCH    = "switch";
        //比例
        public static final String Rate    = "exchangeRate";
    }
}
