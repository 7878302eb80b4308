package ff.supersdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message to Unity: its type, a code (100 success, 500 failure) and a content text.
 */
public class PFMessage {
	private PFMessageType type;
	private int code;
	private String content;

	public void setType(PFMessageType type) {
		this.type = type;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * ex: {"type":"LOGIN_FINISHED","typeId":2,"code":100,"content":""}
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// type must be set before this; a null type throws NullPointerException, which the
			// JSONException catch does not take.
			json.put("type", type.getMessageName());
			json.put("typeId", type.getId());
			json.put("code", code);
			// A null content leaves the "content" key out rather than writing a null.
			json.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
