// Stand-in for the Helpshift SDK, which can't be had here: an API config (contact-us flag, metadata) and its builder.
package com.helpshift.support;

public class ApiConfig {
	public final Support.EnableContactUs flag;
	public final Metadata metadata;

	ApiConfig(Support.EnableContactUs flag, Metadata metadata) {
		this.flag = flag;
		this.metadata = metadata;
	}

	public static class Builder {
		private Support.EnableContactUs flag;
		private Metadata metadata;

		public Builder setEnableContactUs(Support.EnableContactUs flag) {
			this.flag = flag;
			return this;
		}

		public Builder setCustomMetadata(Metadata metadata) {
			this.metadata = metadata;
			return this;
		}

		public ApiConfig build() {
			return new ApiConfig(flag, metadata);
		}
	}
}
