package com.obbezo.let;

public class LetException extends RuntimeException {

    public LetException(String message) {
        super(message);
    }
}
