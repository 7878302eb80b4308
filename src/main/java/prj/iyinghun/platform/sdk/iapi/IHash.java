package prj.iyinghun.platform.sdk.iapi;

/**
 * Hex digests of a text.
 */
public interface IHash {
	/**
	 * The charset and hex case chosen by an implementation both change the resulting digest.
	 */
	public String md5(String src);

	public String sha256(String src);
}
