// Stand-in for ShareSDK: the signed-in user's data of a platform; nobody signs in here, so only the name is known.
package cn.sharesdk.framework;

public class PlatformDb {
	private final String name;

	PlatformDb(String name) {
		this.name = name;
	}

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getPlatformNname() {
		return name;
	}
}
