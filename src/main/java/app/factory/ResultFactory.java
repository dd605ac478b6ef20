/*
 * Builds a Result from an AbstractDao and a boolean flag.
 */
package app.factory;

import dao.AbstractDao;

public interface ResultFactory {

    Result create(AbstractDao schedule, boolean errorLevel);
}
