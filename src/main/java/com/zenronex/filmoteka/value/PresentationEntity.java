package com.zenronex.filmoteka.value;

/**
 * Маркерный интерфейс для сущностей представления.
 */
public interface PresentationEntity {}
