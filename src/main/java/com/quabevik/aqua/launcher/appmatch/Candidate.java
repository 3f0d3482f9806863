/*
 * Scored match candidate for one component; the reported score is the added score plus a fixed
 * term of 9 minus the given penalty. For example, score 5 with penlty 2 reports 5 + 7 = 12.
 */
package com.quabevik.aqua.launcher.appmatch;

public class Candidate implements Matchable {

    private String component;
    private int score = 0;
    private int penalty = 0;
    private String label;
    
    public Candidate(String componentName, int score, int penlty) {
        this.component = componentName;
        this.score = score;
        this.penalty = 9 - penlty;
    }
    
    @Override
    public String getComponent() {
        return component;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public void addScore(int score) {
        // Changes only the base part; the 9-minus term set in the constructor stays as it is.
        this.score += score;
    }
    
    public int getScore() {
        return score + penalty;
    } 
    
    @Override
    public void setLabel(String label) {
        this.label = label;
    }
}
