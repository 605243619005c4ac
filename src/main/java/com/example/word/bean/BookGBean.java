package com.example.word.bean;

/**
 * A user's books as the book-list reply carries them: {"data":[{"book":{..}}]}.
 */
public class BookGBean {

    public static class DataBean {

        private BookBean book;

        public BookBean getBook() {
            return book;
        }
    }
}
