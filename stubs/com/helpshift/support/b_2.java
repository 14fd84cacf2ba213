// Stand-in for the Helpshift SDK, which can't be had here: an API config (contact-us flag, metadata) and its builder.
package com.helpshift.support;

public class b_2 {
	public final q.a_2 flag;
	public final n_2 metadata;

	b_2(q.a_2 flag, n_2 metadata) {
		this.flag = flag;
		this.metadata = metadata;
	}

	public static class a_2 {
		private q.a_2 flag;
		private n_2 metadata;

		public a_2 a(q.a_2 flag) {
			this.flag = flag;
			return this;
		}

		public a_2 a(n_2 metadata) {
			this.metadata = metadata;
			return this;
		}

		public b_2 a() {
			return new b_2(flag, metadata);
		}
	}
}
