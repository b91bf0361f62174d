/*
 * Saves a range of numbers, sets each of its numbers to point back at it, then flushes and reloads
 * it so values computed by the database are current.
 */
package mc.monacotelecom.tecrep.resources.repository;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import mc.monacotelecom.tecrep.resources.entity.Number;
import mc.monacotelecom.tecrep.resources.entity.RangeNumber;

import org.springframework.transaction.annotation.Transactional;

public class RangeNumberRepositoryImpl implements RangeNumberRepositoryCustom {

    @PersistenceContext
    private EntityManager entityManager;

    @Override
    @Transactional
    public RangeNumber saveAndUpdate(RangeNumber rangeNumber) {
        RangeNumber saved = rangeNumber;
        // A new range is persisted in place. An existing one is merged, and only the managed copy
        // returned by merge is used afterwards.
        if (rangeNumber.getRangeId() == null) {
            entityManager.persist(rangeNumber);
        } else {
            saved = entityManager.merge(rangeNumber);
        }
        // The number side holds the link, so without this loop the flush would write no range id
        // to the numbers.
        for (Number number : saved.getNumbers()) {
            number.setRangeNumber(saved);
        }
        entityManager.flush();
        // Refresh rereads the row after the flush, replacing in-memory values with the stored
        // ones.
        entityManager.refresh(saved);
        return saved;
    }
}
