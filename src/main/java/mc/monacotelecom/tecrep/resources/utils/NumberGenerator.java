/*
 * Writes the rows of a system interval's numbers directly with JDBC in a single batch of one row
 * per given number. Rows written this way bypass Hibernate, so Envers records nothing for them;
 * NumberRepository.initializeAuditNumbers copies such rows into the audit table.
 */
package mc.monacotelecom.tecrep.resources.utils;

import java.util.List;
import java.util.Objects;

import lombok.RequiredArgsConstructor;

import mc.monacotelecom.tecrep.resources.entity.IntervalNumber;
import mc.monacotelecom.tecrep.resources.enums.Nature;
import mc.monacotelecom.tecrep.resources.enums.NumberStatus;
import mc.monacotelecom.tecrep.resources.enums.VanityCategory;
import mc.monacotelecom.tecrep.resources.mapper.NumberMapper;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Inserts the numbers of a system interval with one batched statement: AVAILABLE, STANDARD and
 * MAIN, with the interval's activity, their local number, the pool code and the offer type.
 */
@Component
@RequiredArgsConstructor
public class NumberGenerator {

    private static final String INSERT_NUMBER = "insert into number (number, local_phone_number, status, vanity_category, nature, "
            + "activity, interval_id, inventory_pool_code, offer_type) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";

    private final JdbcTemplate jdbcTemplate;

    public void generateNumbers(List<String> numbers, IntervalNumber intervalNumber, String inventoryPoolCode, String offerType) {
        // Gives the activity's text, or null when the interval has none, which the statement
        // stores as NULL.
        String activity = Objects.toString(intervalNumber.getActivity(), null);
        // The batch size is the list size, so the whole list goes as one batch.
        jdbcTemplate.batchUpdate(INSERT_NUMBER, numbers, numbers.size(), (statement, number) -> {
            statement.setString(1, number);
            // The local number is derived per number from the interval by NumberMapper.
            statement.setString(2, NumberMapper.computeLocalPhoneNumber(intervalNumber, number));
            statement.setString(3, NumberStatus.AVAILABLE.name());
            statement.setString(4, VanityCategory.STANDARD.name());
            statement.setString(5, Nature.MAIN.name());
            statement.setString(6, activity);
            // Unboxing needs a saved interval: a null interval id throws before any row is
            // written.
            statement.setLong(7, intervalNumber.getIntervalId());
            statement.setString(8, inventoryPoolCode);
            statement.setString(9, offerType);
        });
    }
}
