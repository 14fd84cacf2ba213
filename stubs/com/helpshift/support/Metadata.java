// Stand-in for the Helpshift SDK, which can't be had here: custom metadata and tags.
package com.helpshift.support;

import java.util.Map;

public class Metadata {
	public final Map<String, Object> metadata;
	public final String[] tags;

	public Metadata(Map<String, Object> metadata, String[] tags) {
		this.metadata = metadata;
		this.tags = tags;
	}
}
