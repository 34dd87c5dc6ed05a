package com.obrenex.Setter_Getter;

/**
 * Element type of a directory list that is created and cleared but never filled.
 */
public class Directory_TempS {

}
