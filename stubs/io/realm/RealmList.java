package io.realm;

import java.util.ArrayList;

/**
 * Stands in for Realm's list field type (the real library cannot run here, see Realm). Here it
 * is a plain list kept inside its object.
 */
public class RealmList<E> extends ArrayList<E> {
}
