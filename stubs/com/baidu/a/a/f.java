// Stand-in for the Baidu ad SDK under the names the app code uses (com.baidu.mobads, com.baidu.a.a): native request parameters.
package com.baidu.a.a;

public class f {
    int count = 1;

    public static class a_2 {
        private final f request = new f();

        /** Width in pixels. */
        public a_2 a(int width) {
            return this;
        }

        /** Height in pixels. */
        public a_2 b(int height) {
            return this;
        }

        /** Number of ads. */
        public a_2 c(int count) {
            request.count = count;
            return this;
        }

        public f a() {
            return request;
        }
    }
}
