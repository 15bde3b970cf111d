package comb.blackvuec;

/**
 * Modes of the cloud file list and the purposes a VOD token is requested for. The token values
 * are the ones FileLimitErrorMsgDialog tells apart.
 */
public class NFileInfo {
	public static final int FILE_CLOUD_LIST = 1;
	public static final int FILE_COPY_TO_MEMORY = 30;
	public static final int FILE_DELETE = 31;
	public static final int FILE_UPLOAD_TO_CLOUD = 40;

	public static final int VOD_TOKEN_FILE_PLAY = 1000;
	public static final int VOD_TOKEN_COPY_TO_INTERNAL = 1001;
	public static final int VOD_TOKEN_MULTI_COPY_TO_INTERNAL = 1003;
}
