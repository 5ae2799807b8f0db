/*
 * ArrayList type limited to BaseEntity subclasses; it adds no behaviour.
 */
package com.zenronex.filmoteka.util.value;

import com.zenronex.filmoteka.value.base.BaseEntity;

import java.util.ArrayList;

public class BaseEntityList <T extends BaseEntity> extends ArrayList<T>{
}
