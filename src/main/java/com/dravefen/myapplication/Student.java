/*
 * Holds a student's age, name and sex, with a readable text form; writeLog has an empty body.
 */
package com.dravefen.myapplication;

public class Student {
    int age;
    String stuname;
    char sex;
    Integer a =new Integer(2);
    public Student(){
    }

    @Override
    public String toString() {
        // Field a is left out of this text.
        return "Student{" +
                "stuname='" + stuname + '\'' +
                ", age=" + age +
                ", sex=" + sex +
                '}';
    }
    public final void writeLog(String tag, String log){

    }
}
