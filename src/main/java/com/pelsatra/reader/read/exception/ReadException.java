/*
 * Checked exception for reading errors, optionally carrying a book id, which the no-argument form
 * leaves at 0.
 */
package com.pelsatra.reader.read.exception;

import java.io.Serializable;

/**
 * description：书籍阅读相关异常
 */
public class ReadException extends Exception implements Serializable {
    private int bookId;

    public ReadException(int bookId) {
        this.bookId = bookId;
    }

    public ReadException() {
        super();
    }
}
