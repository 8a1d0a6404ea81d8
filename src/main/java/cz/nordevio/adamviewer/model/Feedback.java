/*
 * Holds the feedback questionnaire as a key plus a list of questions, each with an id, a name and
 * a type.
 */
package cz.nordevio.adamviewer.model;

import java.util.List;

/**
 * The app's feedback questionnaire; every question is rated with stars.
 */
public class Feedback {

    private String key;
    private List<Question> questionList;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<Question> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<Question> questionList) {
        this.questionList = questionList;
    }

    public static class Question {

        private int id;
        private String name;
        /**
         * Written only through setType; this class has no getter for it.
         */
        private Type type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(Type type) {
            this.type = type;
        }

        /**
         * unknown is the only constant, so a question's type is either unknown or null.
         */
        public enum Type {
            unknown
        }
    }
}
