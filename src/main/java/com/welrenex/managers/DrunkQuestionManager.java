/*
 * Builds a pool of arithmetic questions at four difficulty levels, each with its right answer plus
 * four random whole-number wrong options, and hands them out one at a time. getNext picks a random
 * question one level above the current one, capped at max_level, and stores it in
 * current_question. checkQuestion then compares an option index against that same question, so
 * getNext must have returned a question before checkQuestion is called.
 */
package com.welrenex.managers;

import com.welrenex.models.DrunkQuestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DrunkQuestionManager {

    public List<DrunkQuestion> questions;

    /**
     * Each row holds the question text, the correct answer and the level as a string; answers use
     * a comma as the decimal mark and are later compared as exact strings.
     */
    public String [][] core_questions = {
            {"(1000/1000) * 1000", "1000", "1"},
            {"(9 x 9 / 81) - 1",  "0", "1"},
            {"100 x 50",  "5000", "1"},
            {"(10x10) + 20",  "120", "2"},
            {"√81",  "9", "2"},
            {"√16 + 15",  "19", "2"},
            {"(2√16 + 16)/4",  "6", "3"},
            {"0,00001 * 100",  "0,001", "3"},
            {"5/1000", "0,005", "3"},
            {"((2√16 + 16)/4)/1000",  "0,006", "4"},
            {"√81 + √16 + 9√-1",  "Nenhum", "4"},
            {"9√-16", "Nenhum", "4"},

    };

    public int max_level = 4;
    public DrunkQuestion current_question;

    public DrunkQuestionManager(){
        questions = new ArrayList <DrunkQuestion>();

        for(int q=0;q < core_questions.length; q++) {
            String[] core_question =  core_questions[q];
            DrunkQuestion question = new DrunkQuestion();
            question.question = core_question[0];
            question.answer = core_question[1];
            // A level cell that is not an integer would throw NumberFormatException from the
            // constructor.
            question.level = Integer.valueOf(core_question[2]);
            // The options list starts with the right answer at index 0, followed by the four wrong
            // ones.
            question.options.add(question.answer);
            // four random wrong options, never 0 and never the right answer
            for(int i=0;i<4;i++){
                Random rand = new Random();
                int wrong_option = 0;
                while (true) {
                    // Wrong options range from 1 to 999 and are whole numbers, so a decimal answer
                    // such as "0,006" can never collide with one.
                    wrong_option = rand.nextInt(1000);
                    if(wrong_option != 0 && !question.answer.equals(String.valueOf(wrong_option)))
                        break;
                }
                question.options.add(String.valueOf(wrong_option));
            }
            questions.add(question);
        }
    }

    public Boolean checkQuestion(int option){
        // option indexes into the current question's options; an index outside 0 to size-1, or a
        // null current_question, throws.
        if(current_question.answer.equals(current_question.options.get(option)))
            return true;
        else
            return false;
    }

    public DrunkQuestion getNext(){

        // The first call asks for level 1; each later call climbs one level and stays at 4 once
        // reached, giving levels 1, 2, 3, 4, 4.
        int get_level = 1;

        if(current_question != null){
            if(current_question.level < max_level)
                get_level = current_question.level + 1;
        }

        List<DrunkQuestion> questions_levels = getQuestionByLevel(get_level);
        if(questions_levels != null && questions_levels.size() > 0){
            Random rand = new Random();
            // The picked object is the shared instance from questions, so the same question can
            // come back on a later call at that level, and whatever DrunkOptions does to it stays
            // on it.
            current_question = questions_levels.get(rand.nextInt(questions_levels.size()));
            current_question.DrunkOptions();
            return current_question;
        } else{
            // Only reached when no question has the requested level; getQuestionByLevel returns an
            // empty list rather than null.
            return null;
        }
    }

    /**
     * Scans every question and returns a new list of those at the given level, empty when none
     * match.
     */
    public List<DrunkQuestion> getQuestionByLevel(int level){
        List<DrunkQuestion> questions_list = new ArrayList <DrunkQuestion>();
        for(int q=0;q < questions.size(); q++) {
            if(questions.get(q).level == level)
                questions_list.add(questions.get(q));
        }
        return questions_list;
    }
}
