/*
 * ORMLite table for actors; every persisted field comes from BaseEntity.
 */
package com.zenronex.filmoteka.value;

import com.zenronex.filmoteka.value.base.BaseEntity;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ActorEntity extends BaseEntity {
}
