// Stand-in for the Helpshift SDK, which can't be had here: custom metadata and tags.
package com.helpshift.support;

import java.util.Map;

public class n_2 {
	public final Map<String, Object> metadata;
	public final String[] tags;

	public n_2(Map<String, Object> metadata, String[] tags) {
		this.metadata = metadata;
		this.tags = tags;
	}
}
