// Stand-in for the Helpshift SDK, which can't be had here: a user (id, email, name) and its builder.
package com.helpshift;

public class e_2 {
	public final String id;
	public final String email;
	public final String name;

	e_2(String id, String email, String name) {
		this.id = id;
		this.email = email;
		this.name = name;
	}

	public static class a_2 {
		private final String id;
		private final String email;
		private String name;

		public a_2(String id, String email) {
			this.id = id;
			this.email = email;
		}

		public a_2 a(String name) {
			this.name = name;
			return this;
		}

		public e_2 a() {
			return new e_2(id, email, name);
		}
	}
}
