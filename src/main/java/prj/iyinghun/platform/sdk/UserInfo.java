package prj.iyinghun.platform.sdk;

/**
 * The logged-in user: platform uid, channel uid, access token and channel session id.
 */
public class UserInfo {

	/**
	 * Created eagerly, so the process always holds exactly one user.
	 */
	private static final UserInfo instance = new UserInfo();

	/**
	 * Fields start as "" so the getters do not return null unless a setter was given null.
	 */
	private String uid = "";
	private String cUid = "";
	private String token = "";
	private String sessionID = "";

	private UserInfo() {
	}

	public static UserInfo getInstance() {
		return instance;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getcUid() {
		return cUid;
	}

	public void setcUid(String cUid) {
		this.cUid = cUid;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	/**
	 * Forgets the user.
	 */
	public void Logout() {
		// Back to "", the same as the starting values, so "no user" reads the same before login
		// and after logout.
		uid = "";
		cUid = "";
		token = "";
		sessionID = "";
	}
}
